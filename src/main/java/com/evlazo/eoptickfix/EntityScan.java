package com.evlazo.eoptickfix;

import dev.latvian.mods.kubejs.player.EntityArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.compat.kubejs.PalladiumBinding;

/**
 * Varredor Java exposto ao JS como binding "EOPTickFix".
 * Substitui o tick do property.js do EOP, que varre TODAS as entidades do servidor
 * por tick e refaz as leituras de tag por entidade. As propriedades sao escritas
 * identicas ao addon; entidades sem nenhuma tag EOP ja escritas ficam em cache e
 * nao sao reescritas.
 */
public final class EntityScan {

	// Mesma ordem do addon: { tag, propriedade }.
	// Phero.Target -> EOP.Tracked (nome divergente, do addon).
	private static final String[][] EOP_CHECKS = {
			{ "EOP.inWater", "EOP.inWater" },
			{ "EOP.inDark", "EOP.inDark" },
			{ "Phero.Target", "EOP.Tracked" },
			{ "EOP.Warden.Sense", "EOP.Warden.Sense" },
			{ "EOP.LivingEntities", "EOP.LivingEntities" },
			{ "EOP.onGround", "EOP.onGround" },
			{ "EOP.Cursed.Tag", "EOP.Cursed.Tag" },
	};

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	private static PalladiumBinding palladium;

	// Cache das entidades "limpas" (nenhuma tag EOP): ja tiveram todas as
	// propriedades escritas como false e so voltam a ser escritas ao ganhar uma tag.
	private static Set<Entity> clean = newIdentitySet(64);
	/**
	 * Compared by identity, so any different server instance resets the cache.
	 */
	private static MinecraftServer lastServer = null;

	private EntityScan() {
	}

	/**
	 * Identity semantics: membership follows the entity object, not equals/hashCode.
	 */
	private static Set<Entity> newIdentitySet(int capacity) {
		return Collections.newSetFromMap(new IdentityHashMap<>(capacity));
	}

	private static PalladiumBinding palladium() {
		if (palladium == null) {
			palladium = new PalladiumBinding();
		}
		return palladium;
	}

	/**
	 * Todas as entidades do servidor (todos os mundos).
	 */
	private static List<Entity> allEntities(MinecraftServer server) {
		// Sized from the last clean count plus 64 to limit regrowth, with a minimum of 64.
		List<Entity> out = new ArrayList<>(Math.max(64, clean.size() + 64));
		for (ServerLevel level : server.m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				out.add(entity);
			}
		}
		return out;
	}

	/**
	 * Chamado 1x por tick pelo script no lugar do seu forEach de entidades.
	 * Toda LivingEntity recebe as 7 propriedades Palladium exatamente como o
	 * addon escreve, exceto as entidades limpas ja em cache, que sao puladas.
	 */
	public static void eopPropertyTick(MinecraftServer server) {
		// servidor novo: descarta o cache.
		if (server != lastServer) {
			lastServer = server;
			clean = newIdentitySet(64);
		}

		PalladiumBinding p = palladium();
		Set<Entity> oldClean = clean;
		// Rebuilt every tick, so entities that no longer appear in any level drop out of the
		// cache. Sized at twice the old count, with a minimum of 64.
		Set<Entity> newClean = newIdentitySet(Math.max(64, oldClean.size() * 2));

		for (Entity entity : allEntities(server)) {
			if (!(entity instanceof LivingEntity)) {
				continue; // isLiving == ser LivingEntity
			}

			Set<String> tags = entity.m_19880_();

			boolean hasFlag = false;
			for (String[] check : EOP_CHECKS) {
				if (tags.contains(check[0])) {
					hasFlag = true;
					break;
				}
			}

			// Skipping is valid only for entities already written all-false on an earlier tick.
			if (!hasFlag && oldClean.contains(entity)) {
				// continua limpa: propriedades ja estao false, nada a escrever.
				newClean.add(entity);
				continue;
			}

			// Tem tag ou ainda nao esta no cache: escritas identicas ao addon.
			for (String[] check : EOP_CHECKS) {
				p.setProperty(entity, check[1], tags.contains(check[0]));
			}
			// An unflagged entity joins the cache after its all-false write. A flagged one is
			// rewritten every tick until it has no flag.
			if (!hasFlag) {
				newClean.add(entity);
			}
		}

		clean = newClean;
	}

	/**
	 * Entidades de todos os mundos que possuem a tag informada.
	 */
	public static EntityArrayList entitiesWithTag(MinecraftServer server, String tag) {
		// Collects matches from every level, though the list is created with m_129783_ and an
		// initial capacity of 2.
		EntityArrayList result = new EntityArrayList(server.m_129783_(), 2);
		for (ServerLevel level : server.m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				if (entity.m_19880_().contains(tag)) {
					result.add(entity);
				}
			}
		}
		return result;
	}
}
