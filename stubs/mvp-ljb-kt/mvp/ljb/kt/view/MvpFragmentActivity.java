// Stand-in for MvpKt's MvpFragmentActivity, a FragmentActivity view: creates the presenter named by
// registerPresenter() in onCreate, attaches this view to it; MvpDelegate forwards the lifecycle to it.
package mvp.ljb.kt.view;

import android.os.Bundle;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

public abstract class MvpFragmentActivity<P extends IPresenterContract> extends androidx.fragment.app.FragmentActivity implements IBaseView<P>, IViewContract {
    private P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = MvpDelegate.create(this, getLifecycle());
    }
}
