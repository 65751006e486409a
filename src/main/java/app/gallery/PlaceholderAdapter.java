/*
 * Declares the same entry points as the image list adapter (item count, view creation, binding,
 * add and clear), but each body executes throw null, so any call ends in a NullPointerException.
 */
package app.gallery;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.MediaItem;

public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  @Override
  public int getItemCount() {
  throw null;}

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  throw null;}

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
  throw null;}

  public void addItem(MediaItem item) {
  throw null;}

  public void clearItems() {
  throw null;}
}
