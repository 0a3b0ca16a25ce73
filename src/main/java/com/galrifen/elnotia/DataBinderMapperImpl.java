package com.galrifen.elnotia;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends e.l.a {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<e.l.a> a() {
    // Returns a single-entry list holding the base adapters mapper; the capacity of 1 matches that
    // one entry.
    ArrayList<e.l.a> result = new ArrayList<e.l.a>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
