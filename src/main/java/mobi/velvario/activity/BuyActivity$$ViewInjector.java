/*
 * Binds BuyActivity's _buyButton field to the view with id btn_mobile when ButterKnife.inject
 * runs, and clears it on reset. If the view is missing, findRequiredView fails with the quoted
 * field name.
 */
package mobi.velvario.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

public class BuyActivity$$ViewInjector<T extends BuyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, mobi.velvario.R.id.btn_mobile, "field '_buyButton'");
    target._buyButton = finder.castView(view, mobi.velvario.R.id.btn_mobile, "field '_buyButton'");
  }

  @Override public void reset(T target) {
    target._buyButton = null;
  }
}
