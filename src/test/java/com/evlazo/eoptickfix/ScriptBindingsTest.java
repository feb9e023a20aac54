/*
 * Runs the static helpers that rewritten scripts reach through bindings.
 * EntityScan.eopPropertyTick sets seven boolean Palladium properties from matching entity tags,
 * entitiesWithTag collects tagged entities across levels, and ClearToolsGuard.hasTagItem looks for
 * an item in a tag. The fixture is one server with an overworld and a nether holding a tagged
 * living entity, a tagged non-living entity, and an untagged living entity in the nether. props
 * prints the properties as digits to compare.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.threetag.palladium.util.property.*;
import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 8: what the patched scripts call through the EOPTickFix and POClearGuard bindings. */
class ScriptBindingsTest {
    /**
     * Property names in the order props prints them; each is read from the tag of the same name
     * except EOP.Tracked, which comes from Phero.Target.
     */
    static final String[] PROPS = {"EOP.inWater", "EOP.inDark", "EOP.Tracked", "EOP.Warden.Sense",
            "EOP.LivingEntities", "EOP.onGround", "EOP.Cursed.Tag"};
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel overworld = server.addLevel(new ResourceLocation("overworld")), nether = server.addLevel(new ResourceLocation("the_nether"));
    /**
     * Tags are added before the entity enters the level.
     */
    final Entity tagged = add(overworld, new LivingEntity(overworld), "EOP.inWater", "Phero.Target", "EOP.LivingEntities", "EOP.Cursed.Tag", "pink");
    final Entity item = add(overworld, new Entity(overworld), "EOP.inWater", "EOP.inDark", "Phero.Target");
    final Entity clean = add(nether, new LivingEntity(nether), "pink");

    @Test
    void eopPropertyTickWritesLivingEntitiesAndSkipsCleanOnes() {
        // All seven are registered with default false before any tick reads them.
        for (String name : PROPS)
            EntityPropertyHandler.registerProperty(new BooleanProperty(name), false);
        // clean's values are set to true first to show that the tick overwrites them when no tag
        // matches.
        setAll(clean);
        EntityScan.eopPropertyTick(server);
        // tagged has EOP.inWater, Phero.Target, EOP.LivingEntities and EOP.Cursed.Tag, giving
        // 1,0,1,0,1,0,1; item keeps all zeros because it is not living, though it has tags.
        assertEquals("1010101", props(tagged));
        assertEquals("0000000", props(clean));
        assertEquals("0000000", props(item));

        setAll(clean);
        // On the second tick clean is skipped, so the values set by hand stay.
        EntityScan.eopPropertyTick(server);
        assertEquals("1111111", props(clean), "an entity without EOP tags is not written again");

        // A new server instance drops what the tick remembered about clean, so clean is written to
        // all zeros again.
        MinecraftServer next = new MinecraftServer();
        next.addLevel(new ResourceLocation("overworld")).m_7967_(clean);
        EntityScan.eopPropertyTick(next);
        assertEquals("0000000", props(clean), "a new server drops the cache");

        setAll(clean);
        // The onGround tag makes only the sixth digit true.
        clean.m_20049_("EOP.onGround");
        EntityScan.eopPropertyTick(next);
        assertEquals("0000010", props(clean));
    }

    @Test
    void entitiesWithTagSearchesEveryLevel() {
        // Order matters: the overworld match comes before the nether one, and item is left out
        // because it lacks pink.
        assertEquals(List.of(tagged, clean), EntityScan.entitiesWithTag(server, "pink"));
    }

    @Test
    void hasTagItemLooksInInventoryCraftingGridAndCursor() {
        String id = "a_new_corps:willpower_tools";
        ItemStack tagged = stack(id);
        ServerLevel level = new ServerLevel();
        Player inventory = new Player(level), grid = new Player(level), cursor = new Player(level), other = new Player(level);
        // The same stack goes to a different place for each player: an inventory slot, the
        // crafting grid, and the carried cursor slot.
        inventory.m_150109_().m_6836_(40, tagged);
        grid.f_36095_.m_39730_().m_6836_(3, tagged);
        cursor.f_36096_.m_142503_(tagged);
        other.m_150109_().m_6836_(0, stack("a_new_corps:pride_tools"));

        assertTrue(ClearToolsGuard.hasTagItem(inventory, id));
        assertTrue(ClearToolsGuard.hasTagItem(grid, id));
        assertTrue(ClearToolsGuard.hasTagItem(cursor, id));
        assertFalse(ClearToolsGuard.hasTagItem(other, id));
        // A null player, a null tag, and a string that is not a valid tag id each give false
        // instead of throwing.
        assertFalse(ClearToolsGuard.hasTagItem(null, id));
        assertFalse(ClearToolsGuard.hasTagItem(inventory, null));
        assertFalse(ClearToolsGuard.hasTagItem(inventory, "A New Corps:tools"));
    }

    private static ItemStack stack(String tag) {
        // Each test item belongs to one item tag with the given id.
        return new ItemStack(new Item(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag))));
    }

    private static Entity add(ServerLevel level, Entity entity, String... tags) {
        for (String tag : tags)
            entity.m_20049_(tag);
        level.m_7967_(entity);
        return entity;
    }

    private static void setAll(Entity entity) {
        EntityPropertyHandler handler = EntityPropertyHandler.getHandler(entity).orElseThrow();
        for (String name : PROPS)
            handler.set((BooleanProperty) handler.getPropertyByName(name), true);
    }

    /** The 7 properties as 0/1 digits, in the order of PROPS. */
    private static String props(Entity entity) {
        EntityPropertyHandler handler = EntityPropertyHandler.getHandler(entity).orElseThrow();
        StringBuilder out = new StringBuilder();
        for (String name : PROPS)
            out.append(handler.get(handler.getPropertyByName(name)) == Boolean.TRUE ? 1 : 0);
        return out.toString();
    }
}
