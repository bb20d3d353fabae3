// Stand-in for Minecraft's option value holder (net.minecraft.client.OptionInstance).
package net.minecraft.client;

/** One named option value. */
public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return caption + ": " + value;
    }
}
