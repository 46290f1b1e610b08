/*
 * Binds the two views of the forgot-password screen: inject finds each required view by id in the
 * source and casts it into the activity's email field and reset button, and reset sets both fields
 * back to null so the target no longer holds them.
 */
package mobi.velvario.activity_main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import mobi.velvario.R;

public class ForgotPasswordActivity$$ViewInjector<T extends ForgotPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recover_email, "field '_emailText'");
    target._emailText = (EditText) finder.castView(view, R.id.recover_email, "field '_emailText'");
    view = (View) finder.findRequiredView(source, R.id.btn_reset_password, "field '_resetButton'");
    target._resetButton = (Button) finder.castView(view, R.id.btn_reset_password, "field '_resetButton'");
  }

  @Override public void reset(T target) {
    target._emailText = null;
    target._resetButton = null;
  }
}
