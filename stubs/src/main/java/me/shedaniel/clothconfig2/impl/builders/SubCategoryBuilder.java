// Stand-in for Cloth Config's SubCategoryBuilder: a list of entries shown under a label.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.ArrayList;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public final class SubCategoryBuilder extends ArrayList<AbstractConfigListEntry<?>> {
    private final class_2561 label;

    public SubCategoryBuilder(class_2561 label) {
        this.label = label;
    }

    public AbstractConfigListEntry<Void> build() {
        return new AbstractConfigListEntry<>(label, new ArrayList<>(this));
    }
}
