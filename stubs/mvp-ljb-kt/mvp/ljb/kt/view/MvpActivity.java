// Stand-in for MvpKt's MvpActivity, an AppCompatActivity view: creates the presenter named by
// registerPresenter() in onCreate, attaches this view to it; MvpDelegate forwards the lifecycle to it.
package mvp.ljb.kt.view;

import android.os.Bundle;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

public abstract class MvpActivity<P extends IPresenterContract> extends androidx.appcompat.app.AppCompatActivity implements IBaseView<P>, IViewContract {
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
