// Stand-in for MvpKt's view-side plumbing shared by MvpActivity, MvpFragmentActivity and MvpFragment:
// creates the presenter from registerPresenter() (no-arg constructor), attaches the view and
// forwards each lifecycle step to it.
package mvp.ljb.kt.view;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

final class MvpDelegate {
    static final int START = 0, RESUME = 1, PAUSE = 2, STOP = 3, DESTROY = 4;

    private MvpDelegate() {
    }

    static <P extends IPresenterContract> P create(IBaseView<P> view) {
        try {
            P presenter = view.registerPresenter().getConstructor().newInstance();
            presenter.registerMvpView((IViewContract) view);
            presenter.onCreate();
            return presenter;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the presenter of " + view.getClass().getName(), e);
        }
    }

    /** Forwards a lifecycle step; returns the presenter to keep (null once destroyed). */
    static <P extends IPresenterContract> P forward(P presenter, int step) {
        if (presenter == null) return null;
        switch (step) {
            case START: presenter.onStart(); break;
            case RESUME: presenter.onResume(); break;
            case PAUSE: presenter.onPause(); break;
            case STOP: presenter.onStop(); break;
            default: presenter.onDestroy(); return null;
        }
        return presenter;
    }
}
