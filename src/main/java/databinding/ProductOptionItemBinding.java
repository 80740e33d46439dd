/*
 * Binds the views of the product option row. inflate loads the layout and hands the root to bind,
 * which looks up each child by id and builds one holder of typed references that cannot be
 * reassigned. The constructor is private, so every instance comes from bind. A missing child
 * therefore fails at bind time instead of when the view is first used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.R;

/** View binding of the layout product_option_item, written by hand. */
public final class ProductOptionItemBinding {
    /**
     * Kept private and exposed through getRoot as the LinearLayout that bind's cast produced.
     */
    private final LinearLayout rootView;
    public final TextView tvOptionName;
    public final EditText etQuantity;
    public final TextView tvPrice;
    public final TextView ivMinus;
    public final TextView ivPlus;
    public final TextView ivCloe;

    private ProductOptionItemBinding(LinearLayout rootView, TextView tvOptionName, EditText etQuantity,
                                     TextView tvPrice, TextView ivMinus, TextView ivPlus, TextView ivCloe) {
        this.rootView = rootView;
        this.tvOptionName = tvOptionName;
        this.etQuantity = etQuantity;
        this.tvPrice = tvPrice;
        this.ivMinus = ivMinus;
        this.ivPlus = ivPlus;
        this.ivCloe = ivCloe;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProductOptionItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProductOptionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the layout params still come from parent while the add
        // stays under attachToParent.
        View root = inflater.inflate(R.layout.product_option_item, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProductOptionItemBinding bind(View rootView) {
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new ProductOptionItemBinding((LinearLayout) rootView,
                find(rootView, R.id.tv_option_name, "tvOptionName"),
                find(rootView, R.id.et_quantity, "etQuantity"),
                find(rootView, R.id.tv_price, "tvPrice"),
                find(rootView, R.id.iv_minus, "ivMinus"),
                find(rootView, R.id.iv_plus, "ivPlus"),
                find(rootView, R.id.iv_cloe, "ivCloe"));
    }

    private static <T extends View> T find(View rootView, int id, String name) {
        T view = rootView.findViewById(id);
        // The message carries the field name, such as etQuantity, so the failing view is clear
        // from the exception.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + name);
        }
        return view;
    }
}
