// Stand-in for MvpKt's IBaseView: a view names its presenter class; the view base creates it.
package mvp.ljb.kt.view;

import mvp.ljb.kt.contract.IPresenterContract;

public interface IBaseView<P extends IPresenterContract> {
    Class<? extends P> registerPresenter();
}
