/*
 * Draws Shop items on a Google Map through the clustering renderer of the maps utility library;
 * each single shop marker gets a custom pin while clusters keep the default look.
 */
package com.ixrorex.mykyivstar.presentation.shops;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.Shop;

/**
 * Renders the shops on the map: every shop marker gets the normal shop pin.
 */
public class ShopsRenderer extends DefaultClusterRenderer<Shop> {

    public ShopsRenderer(Context context, GoogleMap map, ClusterManager<Shop> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(Shop shop, MarkerOptions markerOptions) {
        // super runs first so that any marker options it sets are applied before the icon is
        // replaced; the icon set afterwards is the one used.
        super.onBeforeClusterItemRendered(shop, markerOptions);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_normal_pin));
    }
}
