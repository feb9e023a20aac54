/*
 * Registers a fixed table of overlay gates by calling OverlayGates.Builder.gate once per overlay,
 * each call giving a script path, a 64-character hex digest string, an overlay identifier and then
 * one or more literals built by OverlayGates.lit. Nothing is computed or stored here; the builder
 * passed to fill is the only object touched. Entries are grouped by source script, and every entry
 * for one script repeats the same path and digest pair verbatim. Each literal takes a Kind, three
 * strings and two ints, and across these entries each Kind fills a consistent subset of those
 * slots, leaving the rest as empty strings and zeros; the single SCORE_EQ entry fills only the
 * third string and is the only literal with a nonzero int.
 */
package com.evlazo.eoptickfix;

import static com.evlazo.eoptickfix.OverlayGates.Kind.ABILITY_HAS_POWER;
import static com.evlazo.eoptickfix.OverlayGates.Kind.ENABLED;
import static com.evlazo.eoptickfix.OverlayGates.Kind.SCORE_EQ;
import static com.evlazo.eoptickfix.OverlayGates.Kind.SUPERPOWER;
import static com.evlazo.eoptickfix.OverlayGates.lit;

/** Overlay gates for known scripts, keyed by script path and hash, declared as data. */
final class OverlayGateData {

    /**
     * Private and empty so the class cannot be instantiated; the static fill is its only entry
     * point.
     */
    private OverlayGateData() {
    }

    /**
     * Appends the gates to b by plain sequential calls, with no branching, loops or return value,
     * so what happens to a repeated overlay identifier, or whether call order matters, is decided
     * by the builder alone. Adding a gate means adding one more b.gate call here with the path,
     * digest, overlay identifier and its literals.
     */
    static void fill(OverlayGates.Builder b) {

        // code_ui.js
        b.gate("addonpack_alienevo:kubejs_scripts/code_ui.js",
                "253703c4a2f96bdf1e639d4c47eb3a83e83eec23c599df47ebd37039ea50d6e2",
                "alienevo/code_hud", lit(ABILITY_HAS_POWER,"alienevo:prototype_omnitrix","","",0,0));
        // Same path and digest as the call above, with a second overlay identifier gated by an
        // identical ABILITY_HAS_POWER literal, where only the first string slot is filled. If the
        // script's digest changes, both calls must be edited together, since the strings are
        // duplicated rather than shared through a constant.
        b.gate("addonpack_alienevo:kubejs_scripts/code_ui.js",
                "253703c4a2f96bdf1e639d4c47eb3a83e83eec23c599df47ebd37039ea50d6e2",
                "alienevo/code_hover", lit(ABILITY_HAS_POWER,"alienevo:prototype_omnitrix","","",0,0));

        // display_player.js
        b.gate("addonpack_alienevo:kubejs_scripts/display_player.js",
                "4205d76bee960d158d016a0cf025ae33ece3b0603325e6f97aa17334495c6a69",
                "ALIENEVO/TEST", lit(ABILITY_HAS_POWER,"alienevo:quick_change","","",0,0));

        // hud.js
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/size_change_size", lit(ENABLED,"fsang:size_change","size_manipulation_dummy","",0,0));
        // Uses SUPERPOWER, which like ABILITY_HAS_POWER fills only the first string slot, unlike
        // the ENABLED entries around it that also fill the second.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/cyclops_visor", lit(SUPERPOWER,"fsang:cyclops","","",0,0));
        // The first string here carries the fsang_secondary prefix rather than fsang, so a
        // literal's first string is not tied to the namespace of the script path it is registered
        // under.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/phoenix_force_ouput", lit(ENABLED,"fsang_secondary:phoenix_force","phoenix_force_cosmic_beam","",0,0));
        // First entry with more than one literal: gate takes them as a trailing list, and here
        // both share the first string and differ only in the second.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/shazam",
                lit(ENABLED,"fsang:shazam","shazam_speed_stat","",0,0),
                lit(ENABLED,"fsang:shazam","shazam_flight_stat","",0,0));
        // Same two-literal shape as the entry above, pairing two second-string values under one
        // first string.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/reality_warping",
                lit(ENABLED,"fsang:reality_warping","reality_warping_flight_stat","",0,0),
                lit(ENABLED,"fsang:reality_warping","reality_warping_telekinesis_move","",0,0));
        // This entry and the three after it each pair a speed_stat literal with a flight_stat
        // literal for a different first string; the second strings do not all follow one naming
        // rule, so each is written out in full.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/viltrumite",
                lit(ENABLED,"fsang:viltrumite","viltrumite_warrior_speed_stat","",0,0),
                lit(ENABLED,"fsang:viltrumite","viltrumite_warrior_flight_stat","",0,0));
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/viltrumite_brute",
                lit(ENABLED,"fsang:viltrumite_brute","viltrumite_brute_speed_stat","",0,0),
                lit(ENABLED,"fsang:viltrumite_brute","viltrumite_brute_flight_stat","",0,0));
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/viltrumite_thraxan",
                lit(ENABLED,"fsang:viltrumite_thraxan","viltrumite_thraxan_speed_stat","",0,0),
                lit(ENABLED,"fsang:viltrumite_thraxan","viltrumite_thraxan_flight_stat","",0,0));
        // Last of the four parallel speed and flight pairs; its overlay identifier matches the
        // literal's first string after the prefix, as in the three above.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/viltrumite_scout",
                lit(ENABLED,"fsang:viltrumite_scout","viltrumite_scout_speed_stat","",0,0),
                lit(ENABLED,"fsang:viltrumite_scout","viltrumite_scout_flight_stat","",0,0));
        // Twelve literals for one gate, all with the same first string; the second strings cover
        // speed, flight and enhanced_solar plus plain, up and down variants of three base names.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/kryptonian",
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_speed_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_flight_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_enhanced_solar","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_frost_breath","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_frost_breath_up","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_frost_breath_down","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_heat_vision","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_heat_vision_up","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_heat_vision_down","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_xray","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_xray_up","",0,0),
                lit(ENABLED,"fsang:kryptonian","kryptonian_adventures_xray_down","",0,0));
        // Same twelve-literal layout as the entry above with the first string and every
        // second-string prefix switched to the cw form, so the three parallel lists must be kept
        // in step by editing each one separately.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/kryptonian_cw",
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_speed_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_flight_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_enhanced_solar","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_frost_breath","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_frost_breath_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_frost_breath_down","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_heat_vision","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_heat_vision_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_heat_vision_down","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_xray","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_xray_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_cw","kryptonian_cw_xray_down","",0,0));
        // Third copy of that twelve-literal layout, for the dceu form.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/kryptonian_dceu",
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_speed_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_flight_stat","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_enhanced_solar","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_frost_breath","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_frost_breath_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_frost_breath_down","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_heat_vision","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_heat_vision_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_heat_vision_down","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_xray","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_xray_up","",0,0),
                lit(ENABLED,"fsang:kryptonian_dceu","kryptonian_dceu_xray_down","",0,0));
        // Three literals: the same speed and flight pattern as the entries above plus one extra
        // second string.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/kree_hybrid",
                lit(ENABLED,"fsang:kree_hybrid","kree_hybrid_speed_stat","",0,0),
                lit(ENABLED,"fsang:kree_hybrid","kree_hybrid_flight_stat","",0,0),
                lit(ENABLED,"fsang:kree_hybrid","kree_hybrid_photon_beam","",0,0));
        // Single ENABLED literal whose first string uses the fsang_secondary prefix, as the
        // phoenix_force entry does.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/spirit_of_vengeance", lit(ENABLED,"fsang_secondary:spirit_of_vengeance","ghost_rider_beam","",0,0));
        // The overlay identifier and the literal need not share a name: this telekinesis overlay
        // is gated on an energy_shield second string.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/doom_telekinesis", lit(ENABLED,"fsang:iron_man_model_51_doom","model_51_doom_energy_shield","",0,0));
        // Single literal; here the overlay identifier, first string and second string do line up
        // by name.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/rescue_telekinesis", lit(ENABLED,"fsang:rescue_model_5","rescue_model_5_telekinesis","",0,0));
        // Two literals with the same first string, one for telekinesis and one for low_energy.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/spawn_telekinesis",
                lit(ENABLED,"fsang:spawn","spawn_telekinesis","",0,0),
                lit(ENABLED,"fsang:spawn","spawn_low_energy","",0,0));
        // Largest gate here at sixteen literals: seven use the same second string under seven
        // different first strings, then nine mix two other first strings, so a gate's literals
        // need not share either string.
        b.gate("addonpack_fsang_hero:kubejs_scripts/hud.js",
                "059a799bd19d8fd5209d173c78dd672ad5541d3d85c780151d970c97518165b3",
                "fsang/speedforce_speed",
                lit(ENABLED,"fsang:speedforce","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_god","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_negative","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_strength","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_speed","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_leech","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:speedforce_tachyon","speedforce_speed_hud","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_unibeam","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_ai","",0,0),
                lit(ENABLED,"fsang:iron_man_ai_chip","ai_target_track_hud_visual","",0,0),
                lit(ENABLED,"fsang:iron_man_ai_chip","ai_target_cheat_sheet_visual","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_ai_webs","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_ai_nanite","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_ai_nanite_50","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_ai_nanite_mark_50","",0,0),
                lit(ENABLED,"fsang:iron_man_hud","iron_man_hud_weapon","",0,0));
        // Uses a different path and digest from the hud.js entries above it, so it is matched
        // against view_player.js despite sitting under the hud.js heading; its second string
        // equals the part of its first string after the colon.
        b.gate("addonpack_fsang_hero:kubejs_scripts/view_player.js",
                "d03a2f2aa54f72541e0052121b392619065d11e93f8ad35f7bd81b77a8db53ac",
                "fsang/iron_man_hud", lit(ENABLED,"fsang:iron_man_hud","iron_man_hud","",0,0));

        // completed_code_ui.js
        b.gate("addonpack_aeo:kubejs_scripts/completed_code_ui.js",
                "9c2dc9866edb0e8b23acc916c3bb370cf89a75cbb3551a63c7950c7da71e60b0",
                "aeo/code_hud", lit(ABILITY_HAS_POWER,"aeo:omniverse_omnitrix","","",0,0));
        // Pairs with the call above the same way the code_ui.js pair does, differing only in path,
        // digest, overlay prefix and first string.
        b.gate("addonpack_aeo:kubejs_scripts/completed_code_ui.js",
                "9c2dc9866edb0e8b23acc916c3bb370cf89a75cbb3551a63c7950c7da71e60b0",
                "aeo/code_hover", lit(ABILITY_HAS_POWER,"aeo:omniverse_omnitrix","","",0,0));

        // rendering_stuff.js
        b.gate("addonpack_aeo:kubejs_scripts/rendering_stuff.js",
                "583f4b7398d4b746eaec214ad0ad2532c7cf4201af876c080500046282c4e684",
                "aeo/saygex", lit(SCORE_EQ,"","","AEO.BatteryDisplay",0,1));

        // gui_ia_stuff.js
        b.gate("addonpack_satsu_iron_man_addon:kubejs_scripts/gui_ia_stuff.js",
                "19819422dc7ce627cec71d27002d335fa286b7f6d5577deeab0e9d11228717da",
                "satsu_iron_man_addon/armor_principal/iron_man_armor_test",
                lit(ENABLED,"satsu_iron_man_addon:ia_stuff/ia","see.energy.unlock.lock.1","",0,0));

        // code_ui_recal.js
        b.gate("addonpack_omni_evo:kubejs_scripts/code_ui_recal.js",
                "82ef5b1203fe75ce6811e7d38d6e199c17d5b73b2de157d0d8f5a5ea59c12fb3",
                "alienevo_recal/code_hud", lit(ABILITY_HAS_POWER,"alienevo:recal_omnitrix","","",0,0));
        // Same two-overlay pattern as code_ui.js and completed_code_ui.js, for the recal script,
        // again repeating one path and digest across both calls.
        b.gate("addonpack_omni_evo:kubejs_scripts/code_ui_recal.js",
                "82ef5b1203fe75ce6811e7d38d6e199c17d5b73b2de157d0d8f5a5ea59c12fb3",
                "alienevo_recal/code_hover", lit(ABILITY_HAS_POWER,"alienevo:recal_omnitrix","","",0,0));

        // code_ui_ult.js
        b.gate("addonpack_omni_evo:kubejs_scripts/code_ui_ult.js",
                "28fcba0d6d3bd81cebef9a479538fd00e6e6f1f68a09b77c854ab2fba812a432",
                "alienevo_ult/code_hud", lit(ABILITY_HAS_POWER,"alienevo:ult_omnitrix","","",0,0));
        // Last gate; fill returns after this call without adding anything else to the builder.
        b.gate("addonpack_omni_evo:kubejs_scripts/code_ui_ult.js",
                "28fcba0d6d3bd81cebef9a479538fd00e6e6f1f68a09b77c854ab2fba812a432",
                "alienevo_ult/code_hover", lit(ABILITY_HAS_POWER,"alienevo:ult_omnitrix","","",0,0));
    }
}
