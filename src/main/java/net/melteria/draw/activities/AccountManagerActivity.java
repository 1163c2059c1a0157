package net.melteria.draw.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.melteria.draw.R;

public class AccountManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AccountAdapter adapter;


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_account_manager);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AccountAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.account_rv);

    }

    @Override
    protected void bindListener() {

    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {

        protected AccountViewHolder() {
            super(null);
        }
    }

   static class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {

       @Override
       public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {

       }

       @Override
       public int getItemCount() {
           return 0;
       }

       @NonNull
       @Override
       public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
           return null;
       }
   }
}
