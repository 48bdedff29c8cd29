/*
 * Binds each Account to a row that shows its name, reusing inflated rows through a ViewHolder kept
 * in the row's tag. The row's delete control reports its position to Callback.delete, then the
 * adapter redraws from the same list and calls Callback.empty once nothing is left. Positions
 * double as item ids.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.List;

/**
 * Rows of the saved-account popup. The list is the caller's own list: the caller removes the
 * account in Callback.delete, and this adapter then refreshes.
 */
public class AccountListAdapter extends BaseAdapter
{

    private Context context;
    private List<Account> accounts;
    private Callback callback;

    public AccountListAdapter(Context context, List<Account> accounts, Callback callback) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Reads the shared list on each call, so removals made by the caller appear on the next
        // redraw.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a delete and are not stable for an account.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceMan.getLayoutId(context, "sq_h5_sdk_item_account_list"), parent, false);
            holder = new ViewHolder();
            holder.tvAccount = (TextView) convertView.findViewById(ResourceMan.getResourceId(context, "tvAccount"));
            holder.layoutDelete = convertView.findViewById(ResourceMan.getResourceId(context, "layoutDelete"));
            // Rows hold no focusable view, so a tap on the row still reaches the list's item click.
            holder.layoutDelete.setFocusable(false);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so only the text and the listener are
            // rebound.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAccount.setText(accounts.get(position).getName());
        // The listener is replaced on every bind so that a recycled row deletes the position it
        // now shows, not the one it was first made for.
        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.delete(position);
                // Relies on delete having removed the item already; the redraw then uses the
                // shorter list, so deleting the last of 1 account makes getCount 0 and calls
                // empty.
                notifyDataSetChanged();
                if (getCount() == 0) {
                    callback.empty();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvAccount;
        View layoutDelete;
    }

    public interface Callback {
        void empty();

        void delete(int position);
    }
}
