// Stand-in for MvpKt's view-side plumbing shared by MvpActivity, MvpFragmentActivity and MvpFragment:
// creates the presenter from registerPresenter() (no-arg constructor), attaches the view and
// forwards each lifecycle step of the view to it.
package mvp.ljb.kt.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

final class MvpDelegate {
    private MvpDelegate() {
    }

    static <P extends IPresenterContract> P create(IBaseView<P> view, Lifecycle lifecycle) {
        P presenter;
        try {
            presenter = view.registerPresenter().getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the presenter of " + view.getClass().getName(), e);
        }
        presenter.registerMvpView((IViewContract) view);
        presenter.onCreate();
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            switch (event) {
                case ON_START: presenter.onStart(); break;
                case ON_RESUME: presenter.onResume(); break;
                case ON_PAUSE: presenter.onPause(); break;
                case ON_STOP: presenter.onStop(); break;
                case ON_DESTROY: presenter.onDestroy(); break;
                default: break;
            }
        });
        return presenter;
    }
}
