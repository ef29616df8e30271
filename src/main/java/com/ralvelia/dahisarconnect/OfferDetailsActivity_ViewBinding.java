/*
 * Connects OfferDetailsActivity's image pager, web view and scan button fields to the views with
 * matching ids, and clears those fields again on unbind. The one-argument constructor searches the
 * activity window's decor view, so the content view must be set before binding.
 */
package com.ralvelia.dahisarconnect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OfferDetailsActivity_ViewBinding implements Unbinder {
  private OfferDetailsActivity target;

  @UiThread
  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferDetailsActivity_ViewBinding(OfferDetailsActivity target, View source) {
    this.target = target;

    // Each lookup searches source by id and casts the view to the given class; the quoted text
    // names the field in the error if the view is absent or of another type.
    target.imageVP = Utils.findRequiredViewAsType(source, R.id.image_vp, "field 'imageVP'", ViewPager.class);
    target.detailsWV = Utils.findRequiredViewAsType(source, R.id.coupon_detail_wv, "field 'detailsWV'", WebView.class);
    target.scanBTN = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBTN'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferDetailsActivity target = this.target;
    // A second unbind finds target already nulled and throws, so a binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageVP = null;
    target.detailsWV = null;
    target.scanBTN = null;
  }
}
