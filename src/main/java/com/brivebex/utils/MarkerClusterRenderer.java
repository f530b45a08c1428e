/*
 * Draws place markers on a Google map through the maps clustering library. Single places get a
 * fixed grey pin, while clusters get a generated bitmap showing the number of places inside. After
 * each single marker appears on the map, an optional callback receives the place and its marker.
 */
package com.brivebex.utils;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.brivebex.R;
import com.brivebex.pojo.PlacesModel;

/**
 * Render an map marker cluster
 */
public class MarkerClusterRenderer extends DefaultClusterRenderer<PlacesModel.PlacesInfo> {
    Context mContext;
    private final IconGenerator mClusterIconGenerator;
    private FirstMarkerSelectedItem firstSelectedItem;

    public MarkerClusterRenderer(Context context, GoogleMap map, ClusterManager<PlacesModel.PlacesInfo> clusterManager, FirstMarkerSelectedItem selectedItem) {
        super(context, map, clusterManager);
        mContext = context;
        // The icon generator is built once with the application context and reused for every
        // cluster.
        mClusterIconGenerator = new IconGenerator(mContext.getApplicationContext());
        firstSelectedItem = selectedItem;
    }

    @Override
    protected void onBeforeClusterItemRendered(PlacesModel.PlacesInfo item, MarkerOptions markerOptions) {
        // The base class is not called, so every single place uses the same grey pin icon.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.grey_pin_icn));
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<PlacesModel.PlacesInfo> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.clubbed_pin));
        mClusterIconGenerator.setTextAppearance(R.style.ClusterTextStyle);
        // The cluster's size is drawn as text on the clubbed pin background, e.g. a cluster of 12
        // places shows "12"; this replaces any icon set by the base class.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    @Override
    protected void onClusterItemRendered(PlacesModel.PlacesInfo info, Marker marker) {
        super.onClusterItemRendered(info, marker);
        Log.d("item", "rendredItem");
        // Runs after each single marker is on the map; the callback is optional and skipped when
        // null.
        if (firstSelectedItem != null) {
            firstSelectedItem.onFirstSelectedItem(info, marker);
        }
    }

    public interface FirstMarkerSelectedItem {
        void onFirstSelectedItem(PlacesModel.PlacesInfo cluster, Marker marker);
    }
}
