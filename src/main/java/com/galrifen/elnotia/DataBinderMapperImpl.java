/*
 * Data-binding mapper for the app module. Its only shown override, collectDependencies, returns a
 * single dependency, the library base adapters mapper, so lookups can reach it.
 */
package com.galrifen.elnotia;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {
  static {
    new SparseIntArray(0);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
