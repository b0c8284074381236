/*
 * Keeps the attached view, which is null before attachView and after detachView, and builds the
 * model lazily on the first getModel.
 */
package com.sysaren.linkme.lib.widget.activity;

/** Holds the attached view and a model made once by initModel(). */
public abstract class BasePresenter<V extends IView, M extends IModel> {
    private V view;
    private M model;

    public BasePresenter(String name) {
    }

    public abstract IModel initModel();

    public void attachView(V v) {
        view = v;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public IView getAssistView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public M getModel() {
        if (model == null) {
            // initModel runs on the first call only; a null result means it runs again on the next
            // call.
            model = (M) initModel();
        }
        return model;
    }
}
