/*
 * Assembles a written book for a given god. It looks up the god's GodKit, renders a sequence of
 * pages as styled chat components, and stores them on a new written-book ItemStack. The cover and
 * the kit-driven pages (one per ability, then ultimate, passives and flaw) use the god's colour
 * and text. The remaining pages are fixed prose. Page order is the order of the add calls, so
 * moving a block moves its page in the book.
 */
package com.melviro.item;

import com.melviro.god.God;
import com.melviro.power.Ability;
import com.melviro.power.GodKit;
import com.melviro.power.kits.Kits;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Builds a god's codex as a written book, generated from their GodKit.
 */
public final class Codex {
    /**
     * Static helper only; it cannot be instantiated.
     */
    private Codex() {}

    /**
     * Key labels indexed by ability position: ability 0 shows [Z] and ability 4 shows [B].
     */
    private static final String[] KEYS = {"Z", "X", "C", "V", "B"};

    /**
     * Returns a new stack on each call. With n abilities the book holds n + 11 pages, for example
     * 16 pages for a five-ability kit.
     */
    public static ItemStack create(God god) {
        // The kit supplies the abilities, ultimate, passives and flaw text that the kit-driven
        // pages read.
        GodKit kit = Kits.get(god);
        // Pages accumulate in display order, and the whole list is handed to the book component at
        // the end.
        List<Filterable<Component>> pages = new ArrayList<>();

        // Cover
        MutableComponent cover = Component.empty()
                .append(Component.literal(god.displayName.toUpperCase() + "\n").withStyle(ChatFormatting.BOLD).withColor(god.color))
                .append(Component.literal(god.role + "\n\n").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("\"" + god.epithet + "\"\n\n").withStyle(ChatFormatting.ITALIC))
                .append(Component.literal("Congratulations on your promotion! Your predecessor " + god.deathCause
                        + ".\n\nThis codex describes your new powers. Please read it. — Athena")
                        .withStyle(ChatFormatting.BLACK));
        // passThrough gives a page the same raw and filtered text, so no separate filtered version
        // exists.
        pages.add(Filterable.passThrough(cover));

        // Fixed rules page. Its ichor and divinity highlights use literal RGB values rather than
        // the god's colour.
        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("HOW IT WORKS\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("Powers cost ").withStyle(ChatFormatting.BLACK))
                .append(Component.literal("ichor").withColor(0xc99a00))
                .append(Component.literal(" (the golden bar), which refills over time.\n\n"
                        + "Fighting and using powers fills your ").withStyle(ChatFormatting.BLACK))
                .append(Component.literal("divinity").withColor(0x9b59d0))
                .append(Component.literal(". When it's full, press R for your ultimate.\n\n"
                        + "Right-click your relic to use your first power.").withStyle(ChatFormatting.BLACK))));

        // Ability pages follow the kit's list order, and each label comes from KEYS at the same
        // index. The loop therefore relies on the kit holding at most five abilities.
        for (int i = 0; i < kit.abilities.size(); i++) {
            Ability a = kit.abilities.get(i);
            pages.add(Filterable.passThrough(abilityPage("[" + KEYS[i] + "] ", a, god)));
        }

        // Ultimate
        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("[R] ULTIMATE\n").withStyle(ChatFormatting.BOLD).withColor(god.color))
                .append(Component.literal(kit.ultimate.name() + "\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal(kit.ultimate.description()
                        + "\n\nNeeds full divinity. While active, your powers cost half "
                        + "and recharge twice as fast.").withStyle(ChatFormatting.BLACK))));

        // Passives
        MutableComponent passives = Component.empty().append(Component.literal("PASSIVES\n\n").withStyle(ChatFormatting.BOLD));
        // Each passive adds a bold coloured name and a black description followed by a blank line.
        // An empty list still produces a page with only the heading.
        for (GodKit.Passive p : kit.passives) {
            passives.append(Component.literal(p.name() + ": ").withStyle(ChatFormatting.BOLD).withColor(god.color));
            passives.append(Component.literal(p.description() + "\n\n").withStyle(ChatFormatting.BLACK));
        }
        pages.add(Filterable.passThrough(passives));

        // Flaw
        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("YOUR FLAW\n\n").withStyle(ChatFormatting.BOLD).withStyle(ChatFormatting.DARK_RED))
                .append(Component.literal(kit.flawName + "\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal(kit.flawDescription).withStyle(ChatFormatting.BLACK))));

        // The world
        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("BEING A GOD\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("• Craft a Shrine and place it near a village. Villagers "
                        + "will convert and worship you, raising your faith (more ichor, faster).\n"
                        + "• Press H to visit your own domain. Its pillar of light leads up to Olympus.\n"
                        + "• Eat Ambrosia to restore ichor.").withStyle(ChatFormatting.BLACK))));

        // This page and the ones after it are fixed text that reads nothing from the kit or the
        // god.
        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("DIVINE PERKS\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("• Double-tap jump to fly. It costs a little ichor "
                        + "(free on Olympus and in your domain).\n"
                        + "• Swing your relic at the air to throw a divine bolt.\n"
                        + "• More worshippers, more power: Minor, Rising (cheaper flight), "
                        + "Revered (monsters fear you), Olympian (command the sky).")
                        .withStyle(ChatFormatting.BLACK))));

        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("OLYMPUS ETIQUETTE\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("• Your throne is yours now. Sit on it (right-click) "
                        + "and your ichor flows three times faster.\n"
                        + "• No spells in the hall. We JUST had the floors polished.\n"
                        + "• Council members may drop by with gifts. Be polite. Don't walk off mid-sentence.")
                        .withStyle(ChatFormatting.BLACK))));

        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("DOWNSTAIRS\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("Hades' pit is not a bin. It leads to the Underworld.\n\n"
                        + "Bring gold for the ferryman and bones for the dog.\n\n"
                        + "It's ONE dog.").withStyle(ChatFormatting.BLACK))));

        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("COLLEAGUES\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("/parcel <name> [note]: Hermes delivers whatever you're holding.\n\n"
                        + "/prank <name>: every god has one. Be nice. Or don't.\n\n"
                        + "/pantheon shame: the Hall of Shame.").withStyle(ChatFormatting.BLACK))));

        pages.add(Filterable.passThrough(Component.empty()
                .append(Component.literal("FINAL NOTE\n\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("Chew your food.\n\nSeriously.\n\n— The Council")
                        .withStyle(ChatFormatting.BLACK))));

        // Generation 0 marks the book as an original copy. The final true flags the content as
        // already resolved, so the components are shown as built. The title is the god's display
        // name with a fixed prefix.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough("Codex of " + god.displayName),
                        "Athena", 0, pages, true));
        return book;
    }

    /**
     * Builds one ability page: the key label and glyph in the god's colour, the bold name, a grey
     * cost-and-cooldown line, then the description. The cooldown is divided by 20 and printed with
     * an s suffix, so a cooldown of 100 prints as 5.0s. The cost prints unchanged.
     */
    private static Component abilityPage(String key, Ability a, God god) {
        return Component.empty()
                .append(Component.literal(key + a.glyph() + "\n").withStyle(ChatFormatting.BOLD).withColor(god.color))
                .append(Component.literal(a.name() + "\n").withStyle(ChatFormatting.BOLD))
                .append(Component.literal(a.cost() + " ichor · " + (a.cooldown() / 20f) + "s\n\n")
                        .withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(a.description()).withStyle(ChatFormatting.BLACK));
    }
}
