// Stand-in for Minecraft's result-with-value of an item use (net.minecraft.world.InteractionResultHolder).
package net.minecraft.world;

/** An {@link InteractionResult} together with the object (usually the held stack) it leaves. */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    public InteractionResult getResult() { return result; }

    public T getObject() { return object; }

    public static <T> InteractionResultHolder<T> success(T object) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, object); }

    public static <T> InteractionResultHolder<T> consume(T object) { return new InteractionResultHolder<>(InteractionResult.CONSUME, object); }

    /**
     * Unlike Minecraft's class, this stub has no fail factory that wraps an object with a FAIL
     * result.
     */
    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }

    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return clientSide ? success(object) : consume(object);
    }

    @Override
    public String toString() { return "InteractionResultHolder[" + result + ", " + object + "]"; }
}
