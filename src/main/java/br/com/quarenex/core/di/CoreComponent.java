package br.com.quarenex.core.di;

import android.app.Application;
import android.content.Context;

/**
 * Root component: app level {@link Context} and {@link Application} for the feature components.
 */
public interface CoreComponent {

  Context getContext();

  Application getApplication();
}
