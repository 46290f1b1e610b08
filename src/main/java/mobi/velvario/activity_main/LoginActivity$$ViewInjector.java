/*
 * Binds the four login views in a LoginActivity to its fields, and clears them again, in the
 * ButterKnife injector form. inject looks each view up by id, requires it to be present and casts
 * it to the field's type, and reset nulls the same four fields.
 */
package mobi.velvario.activity_main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import mobi.velvario.R;

/** A class injector for the {@link mobi.velvario.activity_main.LoginActivity} target. */
public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a description naming the target field, which the finder uses in its error
   * if the id is missing or the view has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.login_username, "field '_usernameText'");
    target._usernameText = (EditText) finder.castView(view, R.id.login_username, "field '_usernameText'");
    view = (View) finder.findRequiredView(source, R.id.login_password, "field '_passwordText'");
    target._passwordText = (EditText) finder.castView(view, R.id.login_password, "field '_passwordText'");
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field '_loginButton'");
    target._loginButton = (Button) finder.castView(view, R.id.btn_login, "field '_loginButton'");
    view = (View) finder.findRequiredView(source, R.id.link_signup, "field '_signupLink'");
    target._signupLink = (Button) finder.castView(view, R.id.link_signup, "field '_signupLink'");
  }

  /**
   * Drops the view references so the target no longer holds them once the views go away.
   */
  @Override public void reset(T target) {
    target._usernameText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._signupLink = null;
  }
}
