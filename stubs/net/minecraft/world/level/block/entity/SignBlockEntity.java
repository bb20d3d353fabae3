// Stand-in for Minecraft's sign block entity (net.minecraft.world.level.block.entity.SignBlockEntity).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

/** Front and back text of a sign, and whether it is waxed. Lines are saved as plain strings. */
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    public boolean setText(SignText text, boolean front) {
        // Always returns true, even for unchanged text, whereas the game's sign returns false in
        // that case.
        if (front) frontText = text;
        else backText = text;
        setChanged();
        return true;
    }

    public boolean setWaxed(boolean waxed) {
        if (this.waxed == waxed) return false;
        this.waxed = waxed;
        setChanged();
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("front_text", saveText(frontText));
        tag.put("back_text", saveText(backText));
        tag.putBoolean("is_waxed", waxed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        frontText = loadText(tag.getCompound("front_text"));
        backText = loadText(tag.getCompound("back_text"));
        waxed = tag.getBoolean("is_waxed");
    }

    private static CompoundTag saveText(SignText text) {
        CompoundTag t = new CompoundTag();
        // Plain strings lose styling and colour, which the game's sign keeps in its saved text.
        for (int i = 0; i < SignText.LINES; i++) t.putString("line" + i, text.getMessage(i, false).getString());
        t.putBoolean("has_glowing_text", text.hasGlowingText());
        return t;
    }

    private static SignText loadText(CompoundTag t) {
        SignText text = new SignText();
        for (int i = 0; i < SignText.LINES; i++) text = text.setMessage(i, Component.literal(t.getString("line" + i)));
        return text.setHasGlowingText(t.getBoolean("has_glowing_text"));
    }
}
