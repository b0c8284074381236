/*
 * Builds the presenter in onCreate through initPresenter, attaches this activity as its view, and
 * detaches it in onDestroy.
 */
package com.sysaren.linkme.lib.widget.activity;

import android.os.Bundle;

/** A BasicActivity whose presenter is built in onCreate and detached in onDestroy. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseMVPActivity<P extends BasePresenter> extends BasicActivity {
    private P presenter;

    protected abstract BasePresenter initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass calls super.onCreate before setContentView, the presenter is ready for
        // initComp, initData and initListener.
        presenter = (P) initPresenter();
        presenter.attachView(this);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Afterwards the presenter's getView() returns null.
        presenter.detachView();
    }
}
