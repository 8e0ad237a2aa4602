/*
 * Supplies shop search suggestions to a list view. setItems stores a copy of all shops, and the
 * filter builds from it a list of shops whose address contains the query, ignoring case. That list
 * backs getCount, getItem and getView, so the empty list given to the superclass is never read for
 * display. Each row shows the address and an open or closed label in a matching color.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.logger.IxrorexLogger;
import com.ixrorex.mykyivstar.data.model.Shop;
import com.ixrorex.mykyivstar.presentation.custom.MuseoTextView;

import java.util.ArrayList;
import java.util.List;

public class ShopsSearchAdapter extends ArrayAdapter<Shop> {

    public static final IxrorexLogger LOGGER = IxrorexLogger.getInstance(ShopsSearchAdapter.class);
    private final Context context;
    /**
     * Full search source, copied in setItems; getSearchSuggestion reads it on every query.
     */
    private List<Shop> items;
    /**
     * Current suggestions, replaced in publishResults; getCount treats null as zero rows.
     */
    private List<Shop> filteredItems;
    private ArrayFilter filter;

    public ShopsSearchAdapter(Context context) {
        //we don't need to set List, all items will be set later
        super(context, R.layout.shops_search_item, new ArrayList<Shop>());
        this.context = context;
    }

    public void setItems(List<Shop> items) {
        // cache original object to support filtering in Search Adapter
        this.items = new ArrayList<>(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Shop shop = getItem(position);
        ShopHolder holder;
        // The view holder is created only for new rows and taken from the tag for reused ones,
        // which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shops_search_item, parent, false);
            holder = new ShopHolder();
            holder.shopAddress = (MuseoTextView) convertView.findViewById(R.id.shop_address);
            holder.shopStatus = (MuseoTextView) convertView.findViewById(R.id.shop_status);
            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        holder.shopAddress.setText(shop.getAddress());
        // isOpened chooses both the label text and its color.
        int statusColorId = shop.isOpened() ? R.color.colorShopOpen : R.color.colorShopClosed;
        holder.shopStatus.setText(shop.isOpened() ? R.string.open : R.string.closed);
        holder.shopStatus.setTextColor(ContextCompat.getColor(getContext(), statusColorId));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row position is used as the item id, so ids are not stable across filter changes.
        return position;
    }

    @Override
    public Shop getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public int getCount() {
        return filteredItems == null || filteredItems.isEmpty() ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        /*
        create filter for ShopsSearchAdapter
        it will filter ShopsSearchAdapter items by search query in ShopsSearchAdapter search box
         */
        if (filter == null) filter = new ArrayFilter();
        // The filter is created lazily once and reused for every query.
        return filter;
    }

    /**
     * filters for search queries
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence prefix) {
            LOGGER.d("performFiltering(%s)", prefix);
            final FilterResults results = new FilterResults();
            List<Shop> suggestions = getSearchSuggestion(prefix);
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        /**
         * The cast is unchecked because FilterResults.values is typed Object; performFiltering
         * always stores a List of Shop there.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // apply filtered values to Adapter
            filteredItems = (List<Shop>) results.values;
            // if at least 1 suggestion was found, changed adapter values
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated();
        }

        /**
         * Returns an empty list for a null or empty prefix, so a cleared search box shows no
         * suggestions. Example: prefix "ma" matches the address "Main St 5", since both are
         * lowercased before contains; shops with a null address are skipped.
         */
        private List<Shop> getSearchSuggestion(CharSequence prefix) {
            List<Shop> result = new ArrayList<>();
            if (!TextUtils.isEmpty(prefix))
                for (Shop shop : items)
                    if (shop.getAddress() != null &&
                            shop.getAddress().toLowerCase().contains(prefix.toString().toLowerCase()))
                        result.add(shop);
            return result;
        }
    }

    private class ShopHolder {
        MuseoTextView shopAddress;
        MuseoTextView shopStatus;
    }
}
