package com.evlazo.eoptickfix;

import com.evlazo.eoptickfix.anim.PalladiumAnimationProfiler;

import net.minecraftforge.fml.common.Mod;

@Mod(EOPTickFix.MOD_ID)
public class EOPTickFix {

    public static final String MOD_ID = "eoptickfix";

    public EOPTickFix() {
        // Before Palladium reads its addon packs, which happens after mod construction.
        CoOAddonCompat.apply();
        // Created once while the mod is constructed. This class keeps no reference to it.
        new PalladiumAnimationProfiler();
    }
}
