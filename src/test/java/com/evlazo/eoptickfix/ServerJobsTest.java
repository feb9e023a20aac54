/*
 * Loads the mod once for the whole class as a dedicated server beside palladium, in a shared
 * temporary folder, and keeps what the load printed to stdout. Each test then checks one
 * server-side change: property lookup by name, the cached recipe book NBT, NBT selectors that skip
 * unneeded property saves, the structure cache config file, lantern smoke auras, the Palladium mod
 * pack cache, and the CoOConfig switches. Several tests read or change JVM-wide state such as
 * system properties and static config fields, so what one test leaves set can affect another.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlazo.eoptickfix.nbtscan.NbtScanState;
import com.evlazo.eoptickfix.structures.StructureCacheConfig;
import com.gravestone.gravecore.forge.abilities.ParticleAuraAbility;
import com.misanthropy.collections_of_optimizations.CoOConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.critereon.NbtPredicate;
import net.minecraft.commands.arguments.selector.options.EntitySelectorOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.stats.RecipeBook;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.threetag.palladium.addonpack.forge.AddonPackManagerImpl;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.EntityPropertyHandler;
import net.threetag.palladium.util.property.StringProperty;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14 to 16 and 18 to 20 as the host runs them, the mod loaded on a server with default configs. */
class ServerJobsTest {
    @TempDir
    static Path game;
    static String loadLog;
    /**
     * Counts toNBT calls on COUNTED, so a test can tell whether a save wrote that property.
     */
    static int propertySaves;
    static final StringProperty COUNTED = new StringProperty("eop_counted") {
        @Override
        public Tag toNBT(String value) {
            propertySaves++;
            return super.toNBT(value);
        }
    };

    @BeforeAll
    static void load() {
        // Only this load's stdout is kept, for the check on the CoO switch message.
        loadLog = stdout(() -> ModLoader.loadMods(Dist.DEDICATED_SERVER, game, List.of("palladium"), EOPTickFix.class));
    }

    /**
     * Routes stdout into a buffer while run runs and returns the text printed.
     */
    static String stdout(Runnable run) {
        PrintStream out = System.out;
        var text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        run.run();
        System.setOut(out);
        return text.toString();
    }

    @Test
    void propertyByNameAnswersAsBefore() {
        var properties = EntityPropertyHandler.getHandler(new LivingEntity(null)).orElseThrow();
        StringProperty first = new StringProperty("eop_twice"), late = new StringProperty("eop_late");
        // Registering a second property under a name already taken keeps the first one.
        properties.register(first, "a").register(new StringProperty("eop_twice"), "b");
        assertSame(first, properties.getPropertyByName("eop_twice"));
        // eop_late is unknown to this handler until registerProperty adds it; after that the
        // existing handler finds it, so lookups by name must see later registrations.
        assertNull(properties.getPropertyByName("eop_late"));
        EntityPropertyHandler.registerProperty(late, "d");
        assertSame(late, properties.getPropertyByName("eop_late"));
    }

    @Test
    void recipeBookNbtIsVanillaListsKeptWhileUnchanged() throws Exception {
        ServerRecipeBook book = new ServerRecipeBook(), same = new ServerRecipeBook();
        ResourceLocation stick = new ResourceLocation("minecraft:stick"), lantern = new ResourceLocation("mod:lantern");
        // book gets stick, torch and lantern through m_12702_, with lantern also passed to
        // m_12719_; same then copies book through m_12685_.
        book.m_12702_(stick);
        book.m_12702_(new ResourceLocation("minecraft:torch"));
        book.m_12702_(lantern);
        book.m_12719_(lantern);
        same.m_12685_(book);
        // With no off property set, the cache is on.
        assertTrue(OptState.recipeBookCacheEnabled());
        assertEquals(vanilla(book), book.m_12805_());
        // The private field the cached lists live in, read so the test can check object identity.
        Object lists = field(book, ServerRecipeBook.class, "eoptickfix$recipes");
        book.m_12805_();
        // A second save with nothing changed reuses the same cached lists object.
        assertSame(lists, field(book, ServerRecipeBook.class, "eoptickfix$recipes"));

        // Every mutator rebuilds, even one that leaves the sets as they were.
        for (Runnable mutator : List.<Runnable>of(() -> book.m_12685_(same), () -> book.m_12702_(stick),
                () -> book.m_12715_(new ResourceLocation("mod:none")), () -> book.m_12721_(() -> stick), () -> book.m_12719_(lantern))) {
            mutator.run();
            book.m_12805_();
            // Each mutator must replace the cached object; the assertion compares and also moves
            // lists on for the next round.
            assertNotSame(lists, lists = field(book, ServerRecipeBook.class, "eoptickfix$recipes"));
        }
        @SuppressWarnings("unchecked")
        Set<ResourceLocation> known = (Set<ResourceLocation>) field(book, RecipeBook.class, "f_12680_");
        // Changing the inherited set directly, with no mutator called, must still give the same
        // NBT as the uncached path.
        known.remove(stick);
        known.add(new ResourceLocation("mod:ring"));
        assertEquals(vanilla(book), book.m_12805_());
    }

    static CompoundTag vanilla(ServerRecipeBook book) {
        // With RECIPE_OFF set the save takes the uncached path; clearing it afterwards lets later
        // saves use the cache again.
        System.setProperty(OptState.RECIPE_OFF, "true");
        CompoundTag nbt = book.m_12805_();
        System.clearProperty(OptState.RECIPE_OFF);
        return nbt;
    }

    static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        // The field is looked up on the class passed in, not on the owner's runtime class, so a
        // field declared on a superclass such as RecipeBook can be read.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void nbtSelectorSkipsPalladiumPropertiesItDoesNotFilterOn() {
        EntityPropertyHandler.registerProperty(COUNTED, "c");
        LivingEntity pink = new LivingEntity(null), plain = new LivingEntity(null);
        pink.m_20049_("pink");
        ListTag tags = new ListTag();
        tags.add(StringTag.m_129297_("pink"));
        // byTag is {Tags:["pink"]} and byProperty is {Palladium:{eop_counted:"c"}}.
        CompoundTag byTag = filter("Tags", tags), byProperty = filter("Palladium", filter("eop_counted", StringTag.m_129297_("c")));
        int saves = propertySaves;
        // A filter on Tags needs no Palladium data, so these three checks must not save COUNTED.
        assertTrue(EntitySelectorOptions.nbt(byTag, false).test(pink));
        assertFalse(EntitySelectorOptions.nbt(byTag, false).test(plain));
        assertTrue(new NbtPredicate(byTag).m_57477_(pink));
        assertEquals(saves, propertySaves);
        // A filter under Palladium does save it, once per check: two checks, two saves.
        assertTrue(EntitySelectorOptions.nbt(byProperty, false).test(plain));
        assertTrue(new NbtPredicate(byProperty).m_57477_(pink));
        assertEquals(saves + 2, propertySaves);

        // Leaving an inner scope skips the outer entity again, leaving both skips none.
        Object outer = NbtScanState.enter(pink, byTag);
        NbtScanState.exit(NbtScanState.enter(plain, byTag));
        // pink's scope is still open after the inner one closes, so this save adds no count.
        pink.m_20240_(new CompoundTag());
        assertEquals(saves + 2, propertySaves);
        NbtScanState.exit(outer);
        // With both scopes closed the save writes the property again, adding one count.
        pink.m_20240_(new CompoundTag());
        assertEquals(saves + 3, propertySaves);
    }

    static CompoundTag filter(String key, Tag value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_(key, value);
        return tag;
    }

    @Test
    void structureConfigWrittenWithDefaults() throws Exception {
        assertTrue(StructureCacheConfig.ENABLED);
        // Read from FMLPaths.CONFIGDIR as resolved by the load in @BeforeAll.
        String written = Files.readString(FMLPaths.CONFIGDIR.get().resolve("eoptickfix-structures.properties"));
        // The leading newline makes each key start a line, so a longer key that merely ends in
        // enabled= cannot match.
        assertTrue(written.contains("\nenabled=true") && written.contains("\nbudget_mb=0") && written.contains("\nmin_idle_seconds=30"), written);
    }

    @Test
    void lanternSmokeAuraCancelledOnlyForANewCorpsSmoke() {
        // Of four auras, only the one from power a_new_corps:smoke with type aura and particle
        // smoke is cancelled; eop:smoke still spawns aura/smoke, and the a_new_corps flame aura
        // and ring smoke still spawn.
        assertEquals(List.of("aura/smoke", "aura/flame", "ring/smoke"), auras("a_new_corps:smoke", "aura", "smoke",
                "eop:smoke", "aura", "smoke", "a_new_corps:flame", "aura", "flame", "a_new_corps:ring", "ring", "smoke"));
    }

    /** One tick of an entity with an enabled aura per (power id, type, particle type); what it spawned. */
    static List<String> auras(String... powers) {
        LivingEntity entity = new LivingEntity(null);
        PowerHandler handler = PowerManager.getPowerHandler(entity).orElseThrow();
        // powers is read in triples: power id, then the aura's TYPE, then its PTYPE.
        for (int i = 0; i < powers.length; i += 3) {
            AbilityInstance aura = handler.addPower(new Power(new ResourceLocation(powers[i])).addAbility("aura", new ParticleAuraAbility()))
                    .getAbilities().get("aura");
            aura.setEnabled(true);
            aura.setProperty(ParticleAuraAbility.TYPE, powers[i + 1]).setProperty(ParticleAuraAbility.PTYPE, powers[i + 2]);
        }
        handler.tick();
        // SPAWNED is shared static output, so only particles from this entity are kept.
        return ParticleAuraAbility.SPAWNED.stream().filter(particle -> particle.entity() == entity)
                .map(particle -> particle.shape() + "/" + particle.particleType()).toList();
    }

    @Test
    void palladiumModPackBuiltOncePerModAndSource() {
        List<PackResources> first = packs(), again = packs();
        // Two loads from the same source give equal lists.
        assertEquals(first, again);
        // After a load with a different game folder, the first pack must be the same object as
        // before and the second must be built anew.
        ModLoader.loadMods(Dist.DEDICATED_SERVER, game.resolve("moved"), List.of("palladium"), EOPTickFix.class);
        List<PackResources> moved = packs();
        assertSame(first.get(0), moved.get(0));
        assertNotSame(first.get(1), moved.get(1));
    }

    static List<PackResources> packs() {
        List<PackResources> packs = new ArrayList<>();
        new AddonPackManagerImpl.ModPackSource().loadPacks(packs::add);
        return packs;
    }

    @Test
    void cooSwitchesTurnedOffOnceAtLoadUnlessAsked() {
        // The load log names the three switches it turned off.
        assertTrue(loadLog.contains("turned off vanillaIndexModFileListing, vanillaCachePackNamespaces, vanillaSkipAbsentPackNamespaces"));
        assertFalse(CoOConfig.vanillaIndexModFileListing || CoOConfig.vanillaCachePackNamespaces || CoOConfig.vanillaSkipAbsentPackNamespaces);
        CoOConfig.vanillaCachePackNamespaces = true;
        // With the off property set, apply leaves alone a switch that was turned back on.
        System.setProperty("eoptickfix.cooAddonFix.off", "true");
        CoOAddonCompat.apply();
        System.clearProperty("eoptickfix.cooAddonFix.off");
        assertTrue(CoOConfig.vanillaCachePackNamespaces);
        // Without the property, this later apply prints nothing and turns the switch off again.
        assertEquals("", stdout(CoOAddonCompat::apply));
        assertFalse(CoOConfig.vanillaCachePackNamespaces);
    }
}
