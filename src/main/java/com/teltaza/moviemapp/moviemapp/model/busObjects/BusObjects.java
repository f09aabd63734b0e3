/*
 * Plain message holders grouped as static nested classes: one film, a list of string ids, an
 * end-of-search flag, and one map location, each exposed as a public mutable field.
 */
package com.teltaza.moviemapp.moviemapp.model.busObjects;

import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;

import java.util.ArrayList;

public class BusObjects {

    public static class MostViewedFilm {
        public Film film;
    }

    public static class FilmsFoundOnSearch {
        public ArrayList<String> ids;

        public FilmsFoundOnSearch(ArrayList<String> ids){
            this.ids = ids;
        }
    }

    public static class EndSearch {
        public boolean endSearch;
    }

    public static class MapLocation {
        public FilmLocation location;
    }


}
