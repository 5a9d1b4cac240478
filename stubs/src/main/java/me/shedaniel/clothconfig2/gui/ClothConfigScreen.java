// Stand-in for Cloth Config's config screen: shows its categories and entries, takes typed values,
// and on Save, unless a value is out of its range, runs every save consumer, then the saving
// runnable, and returns to the parent screen.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Host: the title, each category and its entries, sub-categories indented. */
    public String describe() {
        StringBuilder text = new StringBuilder(method_25440().getString()).append('\n');
        for (ConfigCategory category : categories) {
            text.append(category.getName().getString()).append('\n');
            describe(category.getEntries(), "  ", text);
        }
        return text.toString();
    }

    private static void describe(List<AbstractConfigListEntry<?>> entries, String indent, StringBuilder text) {
        for (AbstractConfigListEntry<?> entry : entries) {
            text.append(indent).append(entry.getFieldName().getString());
            if (entry.getChildren().isEmpty()) {
                text.append(": ").append(entry.shownValue());
            }
            text.append('\n');
            describe(entry.getChildren(), indent + "  ", text);
        }
    }

    /** Host: types a value into the entry shown with this label. */
    public void set(String label, String value) {
        for (AbstractConfigListEntry<?> entry : entries()) {
            if (entry.getFieldName().getString().equalsIgnoreCase(label) && entry.getChildren().isEmpty()) {
                entry.setText(value);
                return;
            }
        }
        throw new IllegalArgumentException("no entry " + label);
    }

    /** Host: the Save button. */
    public void save() {
        List<AbstractConfigListEntry<?>> entries = entries();
        for (AbstractConfigListEntry<?> entry : entries) {
            if (entry.getError() != null) {
                throw new IllegalStateException("Can't save: " + entry.getError());
            }
        }
        entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        class_310.method_1551().field_1755 = parent;
    }

    private List<AbstractConfigListEntry<?>> entries() {
        List<AbstractConfigListEntry<?>> all = new ArrayList<>();
        for (ConfigCategory category : categories) {
            flatten(category.getEntries(), all);
        }
        return all;
    }

    private static void flatten(List<AbstractConfigListEntry<?>> entries, List<AbstractConfigListEntry<?>> all) {
        for (AbstractConfigListEntry<?> entry : entries) {
            all.add(entry);
            flatten(entry.getChildren(), all);
        }
    }
}
