/*
 * A two-case optional value: Some holds one value, which may be null, read with getValue. None is
 * a single shared instance with no value.
 */
package hindi.keyboard.hindi.stickers.app.util;

public abstract class Option<T> {
  private Option() {
  }

  // Kotlin default-constructor marker
  public Option(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    this();
  }

  public static final class Some<T> extends Option<T> {
    private final T value;

    public Some(T value) {
      super(null);
      this.value = value;
    }

    public final T getValue() {
      return this.value;
    }
  }

  public static final class None extends Option {
    public static final None INSTANCE = new None();

    private None() {
      super(null);
    }
  }
}
