// Stand-in for Cloth Config's field builders (enum selector, int and float field, boolean toggle):
// one builder for every kind of value.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

/**
 * Cloth Config has a separate builder for each kind of field, such as EnumSelectorBuilder,
 * IntFieldBuilder and BooleanToggleBuilder, each with its own entry type; here one generic builder
 * serves all.
 */
public final class FieldBuilder<T> {
    private final class_2561 label;
    private final T value;
    private T defaultValue;
    private T min;
    private T max;
    private Consumer<T> saveConsumer = value -> { };
    private class_2561[] tooltip = new class_2561[0];
    @SuppressWarnings("rawtypes")
    private Function<Enum, class_2561> enumNameProvider = value -> class_2561.method_43470(value.name());

    public FieldBuilder(class_2561 label, T value) {
        this.label = label;
        this.value = value;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public FieldBuilder<T> setEnumNameProvider(Function<Enum, class_2561> enumNameProvider) {
        this.enumNameProvider = enumNameProvider;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(label, value, defaultValue, min, max, saveConsumer, tooltip, enumNameProvider);
    }
}
