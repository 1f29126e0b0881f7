// Stand-in for MvpKt's MvpFragment, an androidx Fragment view: creates the presenter named by
// registerPresenter() in onCreate, attaches this view to it; MvpDelegate forwards the lifecycle to it.
package mvp.ljb.kt.view;

import android.os.Bundle;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

public abstract class MvpFragment<P extends IPresenterContract> extends androidx.fragment.app.Fragment implements IBaseView<P>, IViewContract {
    private P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = MvpDelegate.create(this, getLifecycle());
    }
}
