// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builders of entries.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    /**
     * The enum class is ignored in this stub, which finds the options from the value's own type;
     * Cloth Config's selector takes them from this class.
     */
    public <T extends Enum<?>> FieldBuilder<T> startEnumSelector(class_2561 label, Class<T> type, T value) {
        return new FieldBuilder<>(label, value);
    }

    public SubCategoryBuilder startSubCategory(class_2561 label) {
        return new SubCategoryBuilder(label);
    }

    public FieldBuilder<Integer> startIntField(class_2561 label, int value) {
        return new FieldBuilder<>(label, value);
    }

    public FieldBuilder<Float> startFloatField(class_2561 label, float value) {
        return new FieldBuilder<>(label, value);
    }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new FieldBuilder<>(label, value);
    }
}
