// Stand-in for MvpKt's MvpActivity, an AppCompatActivity view: creates the presenter named by
// registerPresenter() in onCreate, attaches this view to it and forwards onStart/onResume/onPause/
// onStop/onDestroy to it.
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
        mPresenter = MvpDelegate.create(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MvpDelegate.forward(mPresenter, MvpDelegate.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MvpDelegate.forward(mPresenter, MvpDelegate.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MvpDelegate.forward(mPresenter, MvpDelegate.PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MvpDelegate.forward(mPresenter, MvpDelegate.STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = MvpDelegate.forward(mPresenter, MvpDelegate.DESTROY);
    }
}
