/*
 * Supplies the two product choices, smart apply and smart cut, to the UI. It builds a spinner
 * adapter whose labels are localized strings and a map from those same strings back to
 * ProductType, so a selected label can be turned into its product type.
 */
package com.pelvirel.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvirel.BuildConfig;
import com.pelvirel.R;
import com.pelvirel.path.models.ProductType;

import java.util.HashMap;

public class ProductHelper {
    public static HashMap<String, ProductType> getProductMap(Context context) {
        HashMap<String, ProductType> productTypeMap = new HashMap<>();
        // Matches the flavor name exactly. Both branches put the same two entries into the map,
        // and only the order of the calls differs.
        if (BuildConfig.FLAVOR.equals("spray")) {
            productTypeMap.put(context.getString(R.string.smart_apply), ProductType.SMART_APPLY);
            productTypeMap.put(context.getString(R.string.smart_cut), ProductType.SMART_CUT);
        } else {
            productTypeMap.put(context.getString(R.string.smart_cut), ProductType.SMART_CUT);
            productTypeMap.put(context.getString(R.string.smart_apply), ProductType.SMART_APPLY);
        }
        return productTypeMap;
    }

    public static ArrayAdapter<String> getProductDataAdapter(Context context) {
        String[] products;
        // Any flavor whose name contains "spray" puts smart apply first, making it the spinner's
        // first item. Other flavors put smart cut first.
        if (BuildConfig.FLAVOR.contains("spray")) {
            products = new String[]{
                    context.getString(R.string.smart_apply),
                    context.getString(R.string.smart_cut)};
        } else {
            products = new String[]{
                    context.getString(R.string.smart_cut),
                    context.getString(R.string.smart_apply)};

        }
        final ArrayAdapter<String> productDataAdapter = new ArrayAdapter<>(
                context, R.layout.spinner_item, products);

        // Specify the layout to use when the list of choices appears
        productDataAdapter.setDropDownViewResource(R.layout.spinner_item);

        return productDataAdapter;
    }
}
