// Stand-in for MvpKt's MvpFragment, an androidx Fragment view: creates the presenter named by
// registerPresenter() in onCreate, attaches this view to it and forwards onStart/onResume/onPause/
// onStop/onDestroy to it.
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
        mPresenter = MvpDelegate.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MvpDelegate.forward(mPresenter, MvpDelegate.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        MvpDelegate.forward(mPresenter, MvpDelegate.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MvpDelegate.forward(mPresenter, MvpDelegate.PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        MvpDelegate.forward(mPresenter, MvpDelegate.STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter = MvpDelegate.forward(mPresenter, MvpDelegate.DESTROY);
    }
}
