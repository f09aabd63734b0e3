/*
 * Two channel identifiers, named for most-viewed films and for film search results.
 */
package com.teltaza.moviemapp.moviemapp.model.busObjects;

public enum BusChannel {
    MostViewedFilmsChannel,
    FilmFoundOnSearch,
}
