// Stand-in for MvpKt's IViewContract: the marker interface every view contract extends.
package mvp.ljb.kt.contract;

public interface IViewContract {
}
