// Stand-in for MvpKt's IPresenterContract: the presenter side of a contract; the view base classes
// attach the view and forward their lifecycle through it.
package mvp.ljb.kt.contract;

public interface IPresenterContract {
    void registerMvpView(IViewContract view);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
