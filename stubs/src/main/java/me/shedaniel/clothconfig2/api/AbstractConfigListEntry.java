// Stand-in for Cloth Config's AbstractConfigListEntry: a labelled value on a config screen, with
// its default, its range and its save consumer, or a sub-category holding other entries.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.class_2561;

/**
 * Final and concrete in this stub, holding every value type and sub-categories itself, whereas
 * Cloth Config's class is abstract and each entry type is its own subclass.
 */
public final class AbstractConfigListEntry<T> {
    private final class_2561 label;
    private final T defaultValue;
    private final T min;
    private final T max;
    private final Consumer<T> saveConsumer;
    @SuppressWarnings("rawtypes")
    private final Function<Enum, class_2561> enumNameProvider;
    private final class_2561[] tooltip;
    private final List<AbstractConfigListEntry<?>> children;
    private T value;

    @SuppressWarnings("rawtypes")
    public AbstractConfigListEntry(class_2561 label, T value, T defaultValue, T min, T max, Consumer<T> saveConsumer,
                                   class_2561[] tooltip, Function<Enum, class_2561> enumNameProvider) {
        this(label, value, defaultValue, min, max, saveConsumer, tooltip, enumNameProvider, List.of());
    }

    /** A sub-category. */
    public AbstractConfigListEntry(class_2561 label, List<AbstractConfigListEntry<?>> children) {
        this(label, null, null, null, null, value -> { }, new class_2561[0], null, children);
    }

    @SuppressWarnings("rawtypes")
    private AbstractConfigListEntry(class_2561 label, T value, T defaultValue, T min, T max, Consumer<T> saveConsumer,
                                    class_2561[] tooltip, Function<Enum, class_2561> enumNameProvider,
                                    List<AbstractConfigListEntry<?>> children) {
        this.label = label;
        this.value = value;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
        this.tooltip = tooltip;
        this.enumNameProvider = enumNameProvider;
        this.children = children;
    }

    public class_2561 getFieldName() {
        return label;
    }

    public List<AbstractConfigListEntry<?>> getChildren() {
        return children;
    }

    /** The value as the screen shows it: an enum by its name provider. */
    public String shownValue() {
        return value instanceof Enum<?> constant ? enumNameProvider.apply(constant).getString() : String.valueOf(value);
    }

    /** Types a value into the entry, as its widget would take it. */
    @SuppressWarnings("unchecked")
    public void setText(String text) {
        Object typed;
        if (value instanceof Integer) {
            typed = Integer.valueOf(text);
        } else if (value instanceof Float) {
            typed = Float.valueOf(text);
        } else if (value instanceof Boolean) {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("not true or false: " + text);
            }
            typed = Boolean.valueOf(text);
        } else if (value instanceof Enum<?> constant) {
            typed = null;
            for (Enum<?> option : constant.getDeclaringClass().getEnumConstants()) {
                if (option.name().equalsIgnoreCase(text) || enumNameProvider.apply(option).getString().equalsIgnoreCase(text)) {
                    typed = option;
                }
            }
            if (typed == null) {
                throw new IllegalArgumentException("no such option: " + text);
            }
        } else {
            throw new IllegalArgumentException(label.getString() + " holds no value");
        }
        value = (T) typed;
    }

    /** The error the screen shows for a value out of its range, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String getError() {
        if ((min != null && ((Comparable) value).compareTo(min) < 0) || (max != null && ((Comparable) value).compareTo(max) > 0)) {
            return label.getString() + " must be between " + min + " and " + max;
        }
        return null;
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
