/*
 * Builds one kit per god in a static EnumMap when the class is first loaded and looks kits up by
 * god. Each kit is checked on registration, a later kit for the same god replaces an earlier one,
 * and get returns null for a god with no kit.
 */
package com.melviro.power.kits;

import com.melviro.god.God;
import com.melviro.power.GodKit;

import java.util.EnumMap;
import java.util.Map;

/** Registry of kits by {@link God}. */
public final class Kits {
    private Kits() {}

    private static final Map<God, GodKit> KITS = new EnumMap<>(God.class);

    static {
        add(new ZeusKit());
        add(new HeraKit());
        add(new PoseidonKit());
        add(new DemeterKit());
        add(new AthenaKit());
        add(new ApolloKit());
        add(new ArtemisKit());
        add(new AresKit());
        add(new AphroditeKit());
        add(new HephaestusKit());
        add(new HermesKit());
        add(new DionysusKit());
        add(new HestiaKit());
        add(new HadesKit());
    }

    private static void add(GodKit kit) {
        // A kit without exactly five abilities and a non-null ultimate throws, which makes the
        // class's static initialisation fail.
        if (kit.abilities.size() != 5 || kit.ultimate == null) {
            throw new IllegalStateException("Kit for " + kit.god + " must have exactly 5 abilities and an ultimate");
        }
        KITS.put(kit.god, kit);
    }

    public static GodKit get(God god) {
        return KITS.get(god);
    }
}
