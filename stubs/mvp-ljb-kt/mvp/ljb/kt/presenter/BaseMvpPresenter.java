// Stand-in for MvpKt's BaseMvpPresenter: holds the attached view (getMvpView(), null until
// registerMvpView); the lifecycle callbacks are hooks for subclasses.
package mvp.ljb.kt.presenter;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

public abstract class BaseMvpPresenter<V extends IViewContract> implements IPresenterContract {
    private V mView;

    public V getMvpView() {
        return mView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void registerMvpView(IViewContract view) {
        mView = (V) view;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
