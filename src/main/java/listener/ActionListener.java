package listener;

import model.FilterItem;

import filter.EffectFilter;

/**
 * Receives the selected filter item, its filter and its index.
 */
public interface ActionListener {

    void onAction(FilterItem filterItem, EffectFilter input, int index);
}
