/*
 * Callback that reports an action on a FilterItem together with its Filter and an index.
 */
package listener;

import app.effect.model.FilterItem;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ActionListener {

    void onAction(FilterItem filterItem, Filter filter, int index);
}
