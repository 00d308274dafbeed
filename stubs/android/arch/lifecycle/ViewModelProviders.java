// Small working replacement for android.arch.lifecycle:extensions 1.0.0, which no registry serves:
// one ViewModel per activity and class, cleared when the activity is destroyed for good.
package android.arch.lifecycle;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one provider per activity object in a static map and clears its models once that activity
 * finishes for good; unlike the library, whose ViewModels outlive a configuration change, a
 * recreated activity is a new key here and gets fresh models.
 */
public class ViewModelProviders {
    private static final Map<FragmentActivity, ViewModelProvider> PROVIDERS = new HashMap<>();

    public static ViewModelProvider of(final FragmentActivity activity) {
        ViewModelProvider provider = PROVIDERS.get(activity);
        if (provider == null) {
            provider = new ViewModelProvider(activity.getApplication());
            PROVIDERS.put(activity, provider);
            final ViewModelProvider cleared = provider;
            activity.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && !activity.isChangingConfigurations()) {
                        PROVIDERS.remove(activity);
                        cleared.clear();
                    }
                }
            });
        }
        return provider;
    }

    public static class ViewModelProvider {
        private final Application application;
        private final Map<Class<?>, ViewModel> models = new HashMap<>();

        ViewModelProvider(Application application) {
            this.application = application;
        }

        public <T extends ViewModel> T get(Class<T> modelClass) {
            ViewModel model = models.get(modelClass);
            if (model == null) {
                try {
                    model = AndroidViewModel.class.isAssignableFrom(modelClass)
                            ? modelClass.getConstructor(Application.class).newInstance(application)
                            : modelClass.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
                models.put(modelClass, model);
            }
            return modelClass.cast(model);
        }

        void clear() {
            for (ViewModel model : models.values()) {
                model.onCleared();
            }
            models.clear();
        }
    }
}
