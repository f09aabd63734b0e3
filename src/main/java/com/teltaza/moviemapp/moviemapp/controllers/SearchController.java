/*
 * Sends a title search to the server and posts the resulting list of strings on App.bus as a
 * FilmsFoundOnSearch event; callers get results only through the bus, never as a return value.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import android.util.Log;

import com.teltaza.moviemapp.moviemapp.model.busObjects.BusObjects;
import com.teltaza.moviemapp.moviemapp.rest.CinemappServerClient;
import com.teltaza.moviemapp.moviemapp.rest.CinemappServerRest;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchController {

    String TAG = SearchController.class.getSimpleName();

    CinemappServerRest cinemappServerRest = CinemappServerClient.getClient().create(CinemappServerRest.class);

    public void searchByTitle(String titleInserted) {
        // Defaults to the first page.
        searchByTitle(titleInserted, 1);
    }

    public void searchByTitle(String titleInserted, int page) {
        // Nothing is sent until subscribe. The request runs on a new thread and callbacks are
        // moved to the Android main thread, so the bus post happens there.
        Observable<List<String>> observable = cinemappServerRest.search(titleInserted, page);
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<String> stringList) {
                        // The cast requires the delivered list to be an ArrayList; any other List
                        // type throws ClassCastException here.
                        App.bus.post(new BusObjects.FilmsFoundOnSearch((ArrayList<String>) stringList));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure is only logged, so subscribers waiting on the bus receive no
                        // event.
                        Log.v(TAG, "ERRORE: " + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
