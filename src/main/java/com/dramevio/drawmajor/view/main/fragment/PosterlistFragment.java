/*
 * Shows a two-column grid of poster entries for the category title the fragment receives as an
 * argument. getInstance stores the title, and onActivityCreated reads it back and calls
 * getposterlist. For seven fixed titles, getposterlist builds lists of image paths in code. For
 * other titles it uses a JSON reply from the getHomeImgs endpoint, either read from SharedUtil
 * under the title or fetched and then stored there. Each path either fills the adapter and shows
 * the grid, or hides the grid behind an image and a message. Tapping a poster opens its detail
 * screen when a userID is stored, and the login screen otherwise.
 */
package com.dramevio.drawmajor.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.HomeimageAdapter;
import com.dramevio.drawmajor.entity.Posterentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.sonview.home.HaibaodetailsActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps no poster data of its own. The lists live in the adapter, and fetched replies live in
 * SharedUtil under the title.
 */
public class PosterlistFragment extends Fragment {
    /**
     * Created once per view in onCreateView and refilled through setDatas by every branch of
     * getposterlist that has entries.
     */
    private HomeimageAdapter adapter;
    private RecyclerView rl;
    /**
     * This class only ever hides the progress bar. Each built-in list, the cached branch, and the
     * request's completion or error hide it.
     */
    private ProgressBar bufferid;
    /**
     * Together with icon_novisitor this forms the empty and error state. The image switches
     * between a no-data drawable and a refresh-failed drawable, and the text carries the matching
     * message.
     */
    private TextView tv_no_date;
    private ImageView icon_novisitor;

    /**
     * Stores the category title under the "id" argument. onActivityCreated dereferences
     * getArguments() directly, so the fragment must get its arguments here or through a bundle
     * with the same key.
     */
    public static PosterlistFragment getInstance(String title) {
        PosterlistFragment sf = new PosterlistFragment();
        Bundle bundle=new Bundle();
        bundle.putString("id",title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four views below are looked up once per view and then reused by every path of
        // getposterlist, including the asynchronous callbacks.
        View view = inflater.inflate(R.layout.fragment_posterlist, null);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        bufferid=view.findViewById(R.id.bufferid);
        rl = view.findViewById(R.id.rl);
        // Two columns per row, with the activity as the layout context.
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new HomeimageAdapter(getActivity());
        adapter.setOnItemClickListener(new HomeimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Posterentity.InfoBean info) {
                // Any non-null stored userID counts as logged in.
                if (SharedUtil.getString("userID") != null) {
                    // The three extras are copied from the tapped entry as it is, so built-in
                    // entries pass whatever their constructor values were.
                    Intent intent = new Intent(getContext(), HaibaodetailsActivity.class);
                    intent.putExtra("title", info.getTitle());
                    intent.putExtra("titlems", info.getDes());
                    intent.putExtra("imageurl", info.getUrl());
                    startActivity(intent);
                } else {
                    // Without a userID, a tap shows a toast and opens the login screen, and the
                    // detail screen is not opened.
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                }
            }
        });
        rl.setAdapter(adapter);

        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the views and the adapter used by getposterlist
        // already exist.
        String string = getArguments().getString("id");
        // The title is passed on unchanged. It selects the branch and also serves as the
        // SharedUtil cache key.
        getposterlist(string);


    }
    /**
     * Chooses the data source by substring match on the title, testing the seven built-in names in
     * order so the first one contained wins. For example, a title that contains the third name but
     * not the first two gets the twelve jxzj images. A null type would throw at the first contains
     * call. Built-in lists are rebuilt on each call and never touch SharedUtil or the network.
     */
    public   void getposterlist(final String type){
        if (type.contains("优雅国风")){
            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // Each built-in entry holds a relative image path and two single-space strings. The
            // grid shows entries in the order they are added, here paths 0 to 15, sixteen in all.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/yygf0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/yygf1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/yygf2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/yygf3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/yygf4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/yygf5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/yygf6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/yygf7.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/yygf8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/yygf9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/yygf10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/yygf11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/yygf12.jpg"," "," ");
            infoBeanList.add(infoBean12);
            Posterentity.InfoBean infoBean13=new Posterentity.InfoBean("/yygf13.jpg"," "," ");
            infoBeanList.add(infoBean13);
            Posterentity.InfoBean infoBean14=new Posterentity.InfoBean("/yygf14.jpg"," "," ");
            infoBeanList.add(infoBean14);
            Posterentity.InfoBean infoBean15=new Posterentity.InfoBean("/yygf15.jpg"," "," ");
            infoBeanList.add(infoBean15);
            // Every built-in branch ends with the same steps: hide the empty-state views, show the
            // grid, hand the list to the adapter, then hide the progress bar.
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }
        else   if (type.contains("精品美图")){

            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // This list is added out of numeric order (4, 1, 0, 15, then 2, 3 and 5 through 14),
            // and the grid shows it in that order, sixteen entries in all.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/jptj4.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/jptj1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/jptj0.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/jptj15.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/jptj2.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/jptj3.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/jptj5.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/jptj6.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/jptj7.jpg"," "," ");
            infoBeanList.add(infoBean8);

            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/jptj8.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/jptj9.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/jptj10.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/jptj11.jpg"," "," ");
            infoBeanList.add(infoBean12);
            Posterentity.InfoBean infoBean13=new Posterentity.InfoBean("/jptj12.jpg"," "," ");
            infoBeanList.add(infoBean13);
            Posterentity.InfoBean infoBean14=new Posterentity.InfoBean("/jptj13.jpg"," "," ");
            infoBeanList.add(infoBean14);
            Posterentity.InfoBean infoBean15=new Posterentity.InfoBean("/jptj14.jpg"," "," ");
            infoBeanList.add(infoBean15);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }else   if (type.contains("机械战甲")){
            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // Twelve entries, paths 0 to 11.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/jxzj0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/jxzj1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/jxzj2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/jxzj3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/jxzj4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/jxzj5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/jxzj6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/jxzj7.jpg"," "," ");
            infoBeanList.add(infoBean7);

            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/jxzj8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/jxzj9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/jxzj10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/jxzj11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }else   if (type.contains("唯美梦幻")){

            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // Thirteen entries, paths 0 to 12.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/wmmh0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/wmmh1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/wmmh2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/wmmh3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/wmmh4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/wmmh5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/wmmh6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/wmmh7.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/wmmh8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/wmmh9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/wmmh10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/wmmh11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/wmmh12.jpg"," "," ");
            infoBeanList.add(infoBean12);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }else   if (type.contains("次元世界")) {
            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // Sixteen entries, paths 0 to 15.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/cysj0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/cysj1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/cysj2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/cysj3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/cysj4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/cysj5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/cysj6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/cysj7.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/cysj8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/cysj9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/cysj10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/cysj11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/cysj12.jpg"," "," ");
            infoBeanList.add(infoBean12);
            Posterentity.InfoBean infoBean13=new Posterentity.InfoBean("/cysj13.jpg"," "," ");
            infoBeanList.add(infoBean13);
            Posterentity.InfoBean infoBean14=new Posterentity.InfoBean("/cysj14.jpg"," "," ");
            infoBeanList.add(infoBean14);
            Posterentity.InfoBean infoBean15=new Posterentity.InfoBean("/cysj15.jpg"," "," ");
            infoBeanList.add(infoBean15);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }else   if (type.contains("真人写实")){
            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();
            // Fourteen entries, paths 0 to 13.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/zrxs0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/zrxs1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/zrxs2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/zrxs3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/zrxs4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/zrxs5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/zrxs6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/zrxs7.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/zrxs8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/zrxs9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/zrxs10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/zrxs11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/zrxs12.jpg"," "," ");
            infoBeanList.add(infoBean12);
            Posterentity.InfoBean infoBean13=new Posterentity.InfoBean("/zrxs13.jpg"," "," ");
            infoBeanList.add(infoBean13);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }else   if (type.contains("萌宠精灵")){
            List<Posterentity.InfoBean>infoBeanList=new ArrayList<>();

            // Fourteen entries, paths 0 to 13. This is the last built-in title, so any title
            // containing none of the seven names falls through to the branch below.
            Posterentity.InfoBean infoBean=new Posterentity.InfoBean("/mcjl0.jpg"," "," ");
            infoBeanList.add(infoBean);
            Posterentity.InfoBean infoBean1=new Posterentity.InfoBean("/mcjl1.jpg"," "," ");
            infoBeanList.add(infoBean1);
            Posterentity.InfoBean infoBean2=new Posterentity.InfoBean("/mcjl2.jpg"," "," ");
            infoBeanList.add(infoBean2);
            Posterentity.InfoBean infoBean3=new Posterentity.InfoBean("/mcjl3.jpg"," "," ");
            infoBeanList.add(infoBean3);
            Posterentity.InfoBean infoBean4=new Posterentity.InfoBean("/mcjl4.jpg"," "," ");
            infoBeanList.add(infoBean4);
            Posterentity.InfoBean infoBean5=new Posterentity.InfoBean("/mcjl5.jpg"," "," ");
            infoBeanList.add(infoBean5);
            Posterentity.InfoBean infoBean6=new Posterentity.InfoBean("/mcjl6.jpg"," "," ");
            infoBeanList.add(infoBean6);
            Posterentity.InfoBean infoBean7=new Posterentity.InfoBean("/mcjl7.jpg"," "," ");
            infoBeanList.add(infoBean7);
            Posterentity.InfoBean infoBean8=new Posterentity.InfoBean("/mcjl8.jpg"," "," ");
            infoBeanList.add(infoBean8);
            Posterentity.InfoBean infoBean9=new Posterentity.InfoBean("/mcjl9.jpg"," "," ");
            infoBeanList.add(infoBean9);
            Posterentity.InfoBean infoBean10=new Posterentity.InfoBean("/mcjl10.jpg"," "," ");
            infoBeanList.add(infoBean10);
            Posterentity.InfoBean infoBean11=new Posterentity.InfoBean("/mcjl11.jpg"," "," ");
            infoBeanList.add(infoBean11);
            Posterentity.InfoBean infoBean12=new Posterentity.InfoBean("/mcjl12.jpg"," "," ");
            infoBeanList.add(infoBean12);
            Posterentity.InfoBean infoBean13=new Posterentity.InfoBean("/mcjl13.jpg"," "," ");
            infoBeanList.add(infoBean13);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(infoBeanList);
            bufferid.setVisibility(View.GONE);
        }
        else {
            // Use the cached response for this category if present, otherwise fetch it
            if (SharedUtil.getString(type)!=null){
                // A stored list for the title is reused without a network call. Once cached, a
                // category is never fetched again here.
                bufferid.setVisibility(View.GONE);
                // The stored text is the raw reply saved by onNext below, so it parses with the
                // same Posterentity type as a fresh reply.
                String postersresult = SharedUtil.getString(type);
                Posterentity posterentity = new Gson().fromJson(postersresult, Posterentity.class);
                // A cached reply whose code is not 1 changes nothing beyond the progress bar
                // hidden above, and the other views keep their current state.
                if (posterentity.getCode()==1){
                    if (posterentity.getInfo().size()!=0){
                        tv_no_date.setVisibility(View.GONE);
                        icon_novisitor.setVisibility(View.GONE);
                        rl.setVisibility(View.VISIBLE);
                        adapter.setDatas(posterentity.getInfo());
                    }else {
                        // An empty list swaps the grid for the no-data drawable and message.
                        icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("此类别暂无数据");
                        tv_no_date.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                    }
                }
            }else {
                // The request body is a fastjson object with two fields. joinType comes from a
                // string resource, and term carries the title, the same string later used as the
                // cache key.
                JSONObject obj=new JSONObject();
                obj.put("joinType",getString(R.string.joinType));
                obj.put("term",type);
                // Getmtdate posts the body to this path and reports back through three callbacks.
                // The progress bar is hidden in onCompleted or onError, not in onNext.
                Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", obj.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onCompleted() {
                        // Only the progress bar changes here, because onNext has already set the
                        // grid or the empty state.
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure shows the refresh-failed drawable and a network message and
                        // hides both the progress bar and the grid. Nothing is stored, so the next
                        // call for this title makes a new request.
                        System.out.println(e);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(String posterresult) {
                        // Only a code of 1 with posters is cached, so an error, an empty list or a
                        // malformed reply is fetched again on the next visit.
                        Posterentity posterentity = new Gson().fromJson(posterresult, Posterentity.class);
                        Log.d("print", this.getClass().getSimpleName()+">>>>----海报--------->"+type+ posterentity.getInfo() + posterentity.toString());
                        // A reply with any other code leaves the views as they were, apart from
                        // the progress bar that onCompleted hides.
                        if (posterentity.getCode() == 1) {
                            if (posterentity.getInfo().size()!=0){
                                // The raw reply text, not the parsed object, is stored under the
                                // title, and the cached branch above parses it again. For example,
                                // a first visit that returns code 1 with five posters stores the
                                // reply, and the next call for that title shows those five without
                                // a request.
                                SharedUtil.putString(type, posterresult);
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                rl.setVisibility(View.VISIBLE);
                                adapter.setDatas(posterentity.getInfo());
                            }else {
                                // Shows the same no-data state as the cached branch.
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("此类别暂无数据");
                                tv_no_date.setVisibility(View.VISIBLE);
                                rl.setVisibility(View.GONE);
                            }
                        }
                    }
                });



            }
        }


    }
    /**
     * Standalone entry point outside the fragment lifecycle. It prints ten values, each 0 or 1,
     * taking a fresh Random for every iteration.
     */
    public static void main(String[] args) {
        for (int i = 0; i <10 ; i++) {


        System.out.println(new Random().nextInt(2));
        }
    }

}
