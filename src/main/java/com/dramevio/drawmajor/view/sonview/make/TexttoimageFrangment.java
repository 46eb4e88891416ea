/*
 * Builds and runs a text-to-image screen: the user writes a description, picks a style, an
 * optional artist, an output size, a base model, an optional small model with a strength, and
 * extra words, and the fragment sends these to a drawing service. There are two modes, switched by
 * the textbt1 and textbt2 tabs; ismianfei, posson, zuojia and the word selections are the state
 * those tabs reset. In the mode where ismianfei is false, make submits a job, then a background
 * thread calls getimage on the schedule the server returns until a result, an error or the last
 * check. That path stops through pollStopped, the thread and the Timer retry. In the mode where
 * ismianfei is true, makefree asks for ready-made images and opens one at random after a short
 * wait. The job id is saved so that a later onCreateView resumes an unfinished job with one status
 * check.
 */
package com.dramevio.drawmajor.view.sonview.make;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.AitypeAdapter;
import com.dramevio.drawmajor.adapter.AitypesmallAdapter;
import com.dramevio.drawmajor.adapter.WordnameAdapter;
import com.dramevio.drawmajor.adapter.WordnamexialaAdapter;
import com.dramevio.drawmajor.adapter.WordnamexialasAdapter;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.entity.Aiimageentity;
import com.dramevio.drawmajor.entity.Aiitementity;
import com.dramevio.drawmajor.entity.Cientity;
import com.dramevio.drawmajor.entity.Imageidentity;
import com.dramevio.drawmajor.entity.Modeentity;
import com.dramevio.drawmajor.entity.Posterentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.OnMultiClickListener;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showbuffer;
import com.dramevio.drawmajor.utils.Showdiog;
import com.dramevio.drawmajor.utils.Toasterrormsg;
import com.dramevio.drawmajor.view.main.activity.WebViewActivity;
import com.dramevio.drawmajor.view.sonview.home.AimakesuccessActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;
import com.zhihu.matisse.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds every selection as a field, so the click handlers set in onCreateView, the network
 * callbacks and the poll thread all read and write the same state.
 */
public class TexttoimageFrangment extends Fragment {
    private View view;
    private EditText feeaback;
    /**
     * wordnameAdapter's picks go into fzllist and end up in the negative prompt, while
     * wordnameAdapters' picks are written straight into the description box.
     */
    private WordnameAdapter wordnameAdapter,wordnameAdapters;
    private WordnamexialaAdapter wordnamexialaAdapter;
    private WordnamexialasAdapter wordnamexialasAdapter;
    /**
     * Second-level word grid, shown only while a first-level entry of wordnamexialaAdapter is
     * selected and filled from that entry's sub-list.
     */
    private RecyclerView rlzlpzxl;
    private TextView textbt1, textbt2;
    private AitypesmallAdapter adaptemodesmall;
    /**
     * Strength sent as strength_model; it is set when a small model is selected and changed again
     * through onClickaddint.
     */
    private String smallinttext;
    /**
     * Full style list of 23 entries, shown while dmmodely is visible.
     */
    private List<Aiitementity> list;
    /**
     * Shorter style list of 16 entries, shown by default; posson indexes whichever of list or
     * lists is on screen.
     */
    private List<Aiitementity> lists;
    private Modeentity modeentity;
    private LinearLayout modeselely;
    private TextView nextrandom;
    private LinearLayout randomly;
    private LinearLayout rlhhmodesmallly;
    /**
     * One loading dialog is reused; each new wait closes it and shows it again rather than
     * stacking dialogs, and every terminal path closes it.
     */
    private Showbuffer loadbuffer;
    /**
     * Null means no small model is chosen, so make leaves out all three lora fields.
     */
    private Modeentity.InfoBean.SmallModelDataBean smallModelDataBean;
    /**
     * task and timer hold at most one pending delayed call to make; both are cancelled before a
     * new one is scheduled and in onDestroy.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Ids of the three output-size buttons that settype highlights.
     */
    private int[] rids = {R.id.text1, R.id.text2, R.id.text3};
    /**
     * Set while an addHuihua3 request is in flight, so a second call to make returns at once;
     * cleared in both onNext and onError.
     */
    private boolean requesting = false;

    /**
     * Stores the arguments read back in onActivityCreated: str becomes maketype, and free set to
     * true opens the textbt2 tab.
     */
    public static TexttoimageFrangment getInstance(String str, boolean free) {
        TexttoimageFrangment fragment = new TexttoimageFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putBoolean("free", free);
        fragment.setArguments(bundle);
        return fragment;
    }

    private LinearLayout hhmodely, dmmodely, ysjly;
    /**
     * Index of the clicked style entry; reset to 0 on every tab switch and used in make, makefree
     * and getimage to read the style text from the list on screen.
     */
    int posson = 0;
    /**
     * Size as width-hyphen-height; make splits it at the hyphen into w and h.
     */
    String aicxtype = "512-512";
    /**
     * Style prompt picked at the time of the make click and passed to make or, in free mode, to
     * the result screen.
     */
    String type = "";
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    /**
     * True while the textbt2 tab is active; it switches the make click to makefree and turns on
     * the input check in the text watcher.
     */
    boolean ismianfei = false;
    /**
     * English suffix of the chosen artist; empty means none, and make then sends only the style in
     * selfStyle.
     */
    String zuojia = "";
    private String aitext;
    /**
     * Set by rg2 and reset to false on each tab switch and by the gb1 choice.
     */
    private boolean animation = false;
    String modeser = "basic";//本地：默认初始（basic），通用模型（general），真人写实（real），增强漫画（anime），3D动漫模型（3danime），炫幻艺术（art）

    /**
     * Inflates the layout, fills the fixed style, artist, size and model lists, wires all click
     * handlers, starts loading the word lists from the server and resumes a saved unfinished job.
     * The view references it stores are used later by make, getimage and the tab handlers, so they
     * must run only after this method returns.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_texttoimage, null);
        // Model config cached as JSON; when it is absent modeentity stays null and only the six
        // built-in base models are offered, with the small-model section left as the layout sets
        // it.
        if (SharedUtil.getString("Modedentity") != null) {
            modeentity = new Gson().fromJson(SharedUtil.getString("Modedentity"), Modeentity.class);
        }
        // Clear button: empties the description and drops every word selection in the three word
        // grids, plus the negative word list, so none of them carry into the next request.
        view.findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText("");
                wordnamexialasAdapter.mSelectMap.clear();
                wordnamexialasAdapter.notifyDataSetChanged();
                wordnameAdapter.mSelectMap.clear();
                wordnameAdapter.notifyDataSetChanged();
                wordnameAdapters.mSelectMap.clear();
                wordnameAdapters.notifyDataSetChanged();
                // Position -1 with false unselects the first-level word category.
                wordnamexialaAdapter.setPositions(-1, false);
                fzllist.clear();
            }
        });
        TextView textnumber = view.findViewById(R.id.textnumber);
        feeaback = view.findViewById(R.id.feeaback);
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters were just inserted, so in free mode typing or
                // pasting fewer than 10 characters at once is undone. For example, typing one
                // character gives count 1 and the box is cleared. The clearing setText fires this
                // method again with count 0, which returns at once.
                if (ismianfei) {
                    if (count <= 0) {
                        return;
                    }
                    if (count < 10) {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>afterTextChanged----免费--------->");
                        feeaback.setText("");
                        // A non-member only gets a dialog. A member has the text replaced by a
                        // random phrase; each of the three phrases is 15 or more characters, so
                        // that setText passes this check without being cleared again.
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvipmis(getActivity(), "非会员只能选择随机输入");
                        } else {
                            String random = getrandom();
                            feeaback.setText(random);
                            feeaback.setSelection(random.length());
                            new Showdiog().shownosr(getActivity(), new Showdiog.OnClickListeners() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void determine() {
                                    // Confirming the dialog switches to the textbt1 tab, which
                                    // empties the box and sets ismianfei to false.
                                    textbt1.performClick();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----afterTextChanged------->" + s.toString());
                // Shows the current length out of 30; the counter only displays the length, it
                // does not enforce it.
                textnumber.setText(s.length() + "/30");
            }
        });
        // Style grid, four columns; a click highlights the entry and stores its index in posson,
        // which make later uses to read the English prompt.
        RecyclerView rl = view.findViewById(R.id.rl);
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AitypeAdapter adapter = new AitypeAdapter(getActivity());
        adapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adapter.setPositions(position);
                posson = position;
            }
        });
        rl.setAdapter(adapter);
        rl.setNestedScrollingEnabled(false);
        // list and lists share most entries but differ in length and in some entries, so the same
        // posson can give a different prompt depending on which one is shown.
        list = new ArrayList<>();
        lists = new ArrayList<>();
        List<Aiitementity> listsy = new ArrayList<>();
        List<Aiitementity> listsys = new ArrayList<>();
        list.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        list.add(new Aiitementity(R.drawable.icon_aitype2, "动漫", "animation style, an anime drawing, manga style with vivid color"));
        list.add(new Aiitementity(R.drawable.icon_aitype7, "摄影", "photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        list.add(new Aiitementity(R.drawable.icon_aitype4, "CG", "Chinese Painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype5, "油画", "oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));
        list.add(new Aiitementity(R.drawable.icon_aitype6, "水彩画", "watercolor painting, beautiful detailed watercolor, watercolor"));
        list.add(new Aiitementity(R.drawable.icon_aitype26, "新中式", "by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        list.add(new Aiitementity(R.drawable.icon_aitype8, "赛博朋克", "Cyberpunk style"));
        list.add(new Aiitementity(R.drawable.icon_aitype9, "未来主义", "futurism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype10, "素描", "8k, 4k, high definition, HD, highly detailed"));
        list.add(new Aiitementity(R.drawable.icon_aitype11, "卡通画", "2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        list.add(new Aiitementity(R.drawable.icon_aitype12, "中国画", "Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype13, "霓虹游戏", "glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        list.add(new Aiitementity(R.drawable.icon_aitype14, "吉卜力", "Ghibli style, Artwork by studio ghibli"));
        list.add(new Aiitementity(R.drawable.icon_aitype15, "水晶朋克", "opalescent crystal, magical, hyperrealistic, octane render"));
        list.add(new Aiitementity(R.drawable.icon_aitype16, "迷幻", "vivid colors, detailed lines, detailed portrait, poster style"));
        list.add(new Aiitementity(R.drawable.icon_aitype17, "蒸汽波", "Vaporwave style"));
        list.add(new Aiitementity(R.drawable.icon_aitype18, "低聚", "8k, 4k, high definition, HD, highly detailed"));
        list.add(new Aiitementity(R.drawable.icon_aitype19, "像素", "pixel art"));
        list.add(new Aiitementity(R.drawable.icon_aitype20, "哑光", "highly detailed matte painting, matte painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype22, "印象派", "Impressionism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype23, "浮世绘", "Ukiyo-e style, Ukiyo-e art"));
        list.add(new Aiitementity(R.drawable.icon_aitype24, "逆波", "retrowave palette, digital world, highly detailed, electric breeze, anatomically correct, synth feel, 4k digital art"));
        lists.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        lists.add(new Aiitementity(R.drawable.icon_aitype2, "动漫", "animation style, an anime drawing, manga style with vivid color"));
        lists.add(new Aiitementity(R.drawable.icon_aitype7, "摄影", "photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        lists.add(new Aiitementity(R.drawable.icon_aitype4, "CG", "Chinese Painting"));
        lists.add(new Aiitementity(R.drawable.icon_aitype5, "油画", "oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));
        lists.add(new Aiitementity(R.drawable.icon_aitype6, "水彩画", "watercolor painting, beautiful detailed watercolor, watercolor"));
        lists.add(new Aiitementity(R.drawable.icon_aitype26, "新中式", "by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        lists.add(new Aiitementity(R.drawable.icon_aitype8, "赛博朋克", "Cyberpunk style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype9, "二次元", "futurism style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype10, "素描", "8k, 4k, high definition, HD, highly detailed"));
        lists.add(new Aiitementity(R.drawable.icon_aitype11, "卡通画", "2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype12, "中国画", "Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        lists.add(new Aiitementity(R.drawable.icon_aitype13, "霓虹游戏", "glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        lists.add(new Aiitementity(R.drawable.icon_aitype14, "吉卜力", "Ghibli style, Artwork by studio ghibli"));
        lists.add(new Aiitementity(R.drawable.icon_aitype15, "水晶朋克", "opalescent crystal, magical, hyperrealistic, octane render"));
        lists.add(new Aiitementity(R.drawable.icon_aitype19, "像素", "pixel art"));
        // The short list is shown first, matching the gb1 choice made at the end of this method.
        adapter.setDatas(lists);
        // Two-entry list shown in free mode; for entry 0 the make click uses its display text
        // instead of the English prompt.
        listsy.add(new Aiitementity(R.drawable.icon_aitype1, "AI智能", "8k, 4k, high definition, HD, highly detailed, wallpaper"));
        listsy.add(new Aiitementity(R.drawable.icon_aitype2, "动漫", "Kawaii anime"));
        // Artist grid of 20 entries; the first one has an empty English value, so choosing it
        // leaves zuojia empty and no artist is sent.
        listsys.add(new Aiitementity(R.drawable.icon_aizj1, "不限", ""));
        listsys.add(new Aiitementity(R.drawable.icon_aizj2, "宫崎骏", "by Hayao Miyazaki"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj3, "穆夏", "by Mucha"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj4, "达芬奇", "by Leonardo DaVinci"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj5, "梵高", "by Vincent Van Gogh"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj6, "维米尔", "by Johannes Vermeer"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj7, "安格尔", "by Jean-Auguste-Dominique Ingres"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj8, "莫奈", "by Claude Monet"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj9, "伦勃朗", "by Rembrandt"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj10, "丰子恺", "by Feng Zikai"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj11, "吴冠中", "by Wu Guanzhong"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj12, "张大千", "by Zhang Daqian"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj13, "丢勒", "by Albrecht Dürer"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj14, "毕加索", "by Pablo Ruiz Picasso"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj15, "塞尚", "by Paul Cézanne"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj16, "马蒂斯", "by Matisse"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj17, "达利", "by Dalí"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj18, "蒙德里安", "by Mondrian"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj19, "青岛千穗", "Chiho Aoshima"));
        listsys.add(new Aiitementity(R.drawable.icon_aizj20, "费尔雷", "Shepard Fairey"));
        RecyclerView rlysj = view.findViewById(R.id.rlysj);
        rlysj.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AitypeAdapter adapterysj = new AitypeAdapter(getActivity());
        adapterysj.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adapterysj.setPositions(position);
                zuojia = aiitementity.getEnglish();
            }
        });
        rlysj.setAdapter(adapterysj);
        rlysj.setNestedScrollingEnabled(false);
        adapterysj.setDatas(listsys);

        // Each size button highlights itself and sets aicxtype; for example text2 gives 768-1024,
        // which make sends as w 768 and h 1024.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.text1:
                            settype(R.id.text1);
                            aicxtype = "512-512";
                            break;
                        case R.id.text2:
                            settype(R.id.text2);
                            aicxtype = "768-1024";
                            break;
                        case R.id.text3:
                            settype(R.id.text3);
                            aicxtype = "1024-768";
                            break;
                    }
                }
            });
        }
        // Highlights the first size button to match the initial aicxtype of 512-512.
        settype(R.id.text1);
        hhmodely = view.findViewById(R.id.hhmodely);
        dmmodely = view.findViewById(R.id.dmmodely);
        ysjly = view.findViewById(R.id.ysjly);
        // gb1 hides the extra sections, goes back to the short style list and clears the artist,
        // description and every word selection; gb2 shows the artist and extra sections and the
        // full style list.
        RadioGroup rg1 = view.findViewById(R.id.rg1);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gb1:
                        dmmodely.setVisibility(View.GONE);
                        ysjly.setVisibility(View.GONE);
                        zuojia = "";
                        animation = false;
                        adapter.setDatas(lists);
                        wordnamexialasAdapter.mSelectMap.clear();
                        wordnamexialasAdapter.notifyDataSetChanged();
                        wordnameAdapter.mSelectMap.clear();
                        wordnameAdapter.notifyDataSetChanged();
                        wordnameAdapters.mSelectMap.clear();
                        wordnameAdapters.notifyDataSetChanged();
                        wordnamexialaAdapter.setPositions(-1, false);
                        feeaback.setText("");
                        rlzlpzxl.setVisibility(View.GONE);
                        fzllist.clear();
                        break;
                    case R.id.gb2:
                        dmmodely.setVisibility(View.VISIBLE);
                        ysjly.setVisibility(View.VISIBLE);
                        // posson is not reset here, so the highlighted index carries over to the
                        // full list.
                        adapter.setDatas(list);
                        break;

                }
            }
        });
        // Only toggles the animation flag.
        RadioGroup rg2 = view.findViewById(R.id.rg2);
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gb3:
                        animation = false;
                        break;
                    case R.id.gb4:
                        animation = true;
                        break;

                }
            }
        });
        // Clicking a radio button checks it, which runs the listener above; if it is already
        // checked the click changes nothing and the listener does not run.
        rg2.getChildAt(0).performClick();
        // Make button: needs a non-empty description, then chooses the style prompt from the list
        // on screen and branches on ismianfei.
        view.findViewById(R.id.make).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                aitext = feeaback.getText().toString();
                if (!TextUtils.isEmpty(aitext)) {
                    // The visibility of dmmodely tells which style list the grid shows (the full
                    // list or the short one), so posson is read from that same list.
                    if (dmmodely.getVisibility() == View.VISIBLE) {
                        type = list.get(posson).getEnglish();
                    } else {
                        type = lists.get(posson).getEnglish();
                    }
                    // Free mode sends at most the first four characters as the title; a
                    // 10-character description sends its first 4, a 2-character one is sent whole.
                    if (ismianfei) {
                        if (posson == 0) {
                            type = listsy.get(posson).getText();
                        }
                        makefree(aitext.substring(0, Math.min(4, aitext.length())));
                    } else {
                        // The normal mode requires the ismember flag; otherwise only a membership
                        // dialog is shown and nothing is sent.
                        if (SharedUtil.getBoolean("ismember")) {
                            make(aitext, type, aicxtype);
                        } else {
                            new Showdiog().showdiogvipmis(getActivity(), "当前暂未开通会员");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入您的描述", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        nextrandom = view.findViewById(R.id.nextrandom);
        // Replaces the description with one of the three phrases, picked at random, and puts the
        // cursor at the end.
        nextrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String random = getrandom();
                feeaback.setText(random);
                feeaback.setSelection(random.length());
            }
        });
        randomly = view.findViewById(R.id.randomly);
        // The three fixed-phrase buttons insert phrase 0, 1 or 2; getrandom with an index always
        // returns the same string, so calling it twice for the text and the cursor agrees.
        view.findViewById(R.id.mftext1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(0));
                feeaback.setSelection(getrandom(0).length());
            }
        });
        view.findViewById(R.id.mftext2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(1));
                feeaback.setSelection(getrandom(1).length());
            }
        });
        view.findViewById(R.id.mftext3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText(getrandom(2));
                feeaback.setSelection(getrandom(2).length());
            }
        });
        // Tab handlers: both reset posson, the description, the artist and the animation flag and
        // re-run the first buttons of rg1 and rg2, then textbt1 shows the normal mode and textbt2
        // the free mode with its random-phrase controls.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adapter.setDatas(lists);
                            adapter.setPositions(0);
                            posson = 0;
                            nextrandom.setVisibility(View.GONE);
                            randomly.setVisibility(View.GONE);
                            // Clearing happens before ismianfei is set to false; the watcher sees
                            // count 0 and returns, so the old mode's check cannot undo it.
                            feeaback.setText("");
                            ismianfei = false;
                            hhmodely.setVisibility(View.VISIBLE);
                            modeselely.setVisibility(View.VISIBLE);
                            zuojia = "";
                            animation = false;
                            rg1.getChildAt(0).performClick();
                            rg2.getChildAt(0).performClick();
                            // Highlights the first artist entry, the one with the empty value, to
                            // match zuojia being reset just above.
                            adapterysj.setPositions(0);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            adapter.setDatas(listsy);
                            adapter.setPositions(0);
                            posson = 0;
                            feeaback.setText("");
                            nextrandom.setVisibility(View.VISIBLE);
                            randomly.setVisibility(View.VISIBLE);
                            ismianfei = true;
                            hhmodely.setVisibility(View.GONE);
                            dmmodely.setVisibility(View.GONE);
                            ysjly.setVisibility(View.GONE);
                            // modeselely is assigned near the end of onCreateView, which is before
                            // any click can reach this line.
                            modeselely.setVisibility(View.GONE);
                            zuojia = "";
                            animation = false;
                            rg1.getChildAt(0).performClick();
                            rg2.getChildAt(0).performClick();
                            adapterysj.setPositions(0);
                            break;
                    }
                }
            });
        }
        // Marks textbt1 as the active tab at start, matching ismianfei being false.
        settypetab(R.id.textbt1);
        // The question buttons open the help page, except queryssmall, which shows a tip dialog
        // instead.
        view.findViewById(R.id.query1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        view.findViewById(R.id.query2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        view.findViewById(R.id.querys3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        view.findViewById(R.id.queryssmall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Showdiog().showtishi(getContext());
            }
        });
        view.findViewById(R.id.querys4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        view.findViewById(R.id.querys5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        view.findViewById(R.id.querys6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openhelp();
            }
        });
        // Negative-word grid: each label holds its value between full-width parentheses, and only
        // that part is kept; for example a label ending in （abc） adds abc to fzllist.
        RecyclerView rlfzl = view.findViewById(R.id.rlfzl);
        rlfzl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wordnameAdapter = new WordnameAdapter(getActivity());
        rlfzl.setAdapter(wordnameAdapter);
        rlfzl.setNestedScrollingEnabled(false);
        wordnameAdapter.setOnItemClickListener(new WordnameAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String str, boolean select) {
                String substring = str.substring(str.indexOf("（") + 1, str.indexOf("）"));
                addtextfzl(substring, select);
            }
        });
        // Words from this grid are appended to the description with their full label.
        wordnameAdapters = new WordnameAdapter(getActivity());
        RecyclerView rlgzl = view.findViewById(R.id.rlgzl);
        rlgzl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlgzl.setAdapter(wordnameAdapters);
        wordnameAdapters.setOnItemClickListener(new WordnameAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String str, boolean select) {
                addtext(str, select);
            }
        });
        // First-level word categories; selecting one shows its sub-list in rlzlpzxl, and
        // unselecting hides it.
        wordnamexialaAdapter = new WordnamexialaAdapter(getActivity());
        RecyclerView rlzlpz = view.findViewById(R.id.rlzlpz);
        rlzlpz.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlzlpz.setAdapter(wordnamexialaAdapter);
        rlzlpz.setNestedScrollingEnabled(false);
        wordnamexialaAdapter.setOnItemClickListener(new WordnamexialaAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Cientity.InfoBean.ZiDataBean str, boolean select) {
                if (select) {
                    Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + str.getZzData().size());
                    wordnamexialasAdapter.setDatas(str.getZzData());
                    rlzlpzxl.setVisibility(View.VISIBLE);
                } else {
                    rlzlpzxl.setVisibility(View.GONE);
                }
                // Records the selection after the sub-list is shown, so the adapter can highlight
                // the chosen category.
                wordnamexialaAdapter.setPositions(position, select);
            }
        });
        wordnamexialasAdapter = new WordnamexialasAdapter(getActivity());
        rlzlpzxl = view.findViewById(R.id.rlzlpzxl);
        rlzlpzxl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rlzlpzxl.setAdapter(wordnamexialasAdapter);
        rlzlpzxl.setNestedScrollingEnabled(false);
        wordnamexialasAdapter.setOnItemClickListener(new WordnamexialasAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String str, boolean select) {
                // Second-level labels are cut to the text between the full-width parentheses, as
                // in the negative-word grid, before going into the description.
                String substring = str.substring(str.indexOf("（") + 1, str.indexOf("）"));
                addtext(substring, select);
            }
        });
        // Fills the three word grids once the server answers; until then they are empty.
        getYouhuaci();
        // Picks gb1 at start so the short style list and hidden extra sections match the default
        // state.
        rg1.getChildAt(0).performClick();
        // A job saved by an earlier session is resumed with one status check and no poll thread.
        // pollStopped is cleared so that check's result is not ignored. That check is the last one,
        // so a job still running closes the loader with the busy message.
        if (SharedUtil.getString("aihuihuaid") != null) {
            pollStopped = false;
            Toast.makeText(getActivity(), "您上次有未完成的任务", Toast.LENGTH_SHORT).show();
            loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
            getimage(SharedUtil.getString("aihuihuaid"), true);
        }
        // Found only here, after the tab handlers that use it were set; those handlers run on
        // click or from onActivityCreated, both after this assignment.
        modeselely = view.findViewById(R.id.modeselely);
        // Local list, separate from the style field of the same name: six built-in base models,
        // each with its model value as the English text.
        List<Aiitementity> list = new ArrayList<>();
        list.add(new Aiitementity(R.drawable.icon_modes1, "基础模型", "basic"));
        list.add(new Aiitementity(R.drawable.icon_modes2, "通用模型", "general"));
        list.add(new Aiitementity(R.drawable.icon_modes3, "真人写实", "real"));
        list.add(new Aiitementity(R.drawable.icon_modes4, "二次元增强", "anime"));
        list.add(new Aiitementity(R.drawable.icon_modes5, "3D动漫模型", "3danime"));
        list.add(new Aiitementity(R.drawable.icon_modes6, "炫彩艺术", "art"));
        // Server-provided models are appended after the built-in ones with the extra true flag;
        // their API name becomes the model value.
        if (this.modeentity != null && modeentity.getInfo().getBigModelData() != null && this.modeentity.getInfo().getBigModelData().size() > 0) {
            for (Modeentity.InfoBean.BigModelDataBean bigModelData : this.modeentity.getInfo().getBigModelData()) {
                list.add(new Aiitementity(bigModelData.getIcon(), bigModelData.getCustomerName(), bigModelData.getApiName(), true));
            }
        }
        RecyclerView rlhhmode = view.findViewById(R.id.rlhhmode);
        rlhhmode.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // A click sets modeser, which make sends as model; before any click it keeps the default
        // value.
        AitypeAdapter adaptemode = new AitypeAdapter(getActivity());
        adaptemode.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adaptemode.setPositions(position);
                modeser = aiitementity.getEnglish();
            }
        });
        rlhhmode.setAdapter(adaptemode);
        adaptemode.setDatas(list);
        rlhhmode.setNestedScrollingEnabled(false);
        // Small-model section: selecting an entry stores the bean and its strength, and selecting
        // it again clears the highlight and sets the bean to null.
        rlhhmodesmallly = view.findViewById(R.id.rlhhmodesmallly);
        RecyclerView rlhhmodesmall = view.findViewById(R.id.rlhhmodesmall);
        rlhhmodesmall.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adaptemodesmall = new AitypesmallAdapter(getActivity());
        adaptemodesmall.setOnItemClickListener(new AitypesmallAdapter.OnItemClickListener() {
            @Override
            public void onClick(Modeentity.InfoBean.SmallModelDataBean smallModelDataBean, int position, String strength, boolean select) {
                if (select) {
                    adaptemodesmall.setPositions(position);
                    TexttoimageFrangment.this.smallModelDataBean = smallModelDataBean;
                    smallinttext = strength;
                } else {
                    adaptemodesmall.setPositions(-1);
                    TexttoimageFrangment.this.smallModelDataBean = null;
                }

            }

            // Strength edits keep the current bean and only replace the value sent as
            // strength_model.
            @Override
            public void onClickaddint(String inttext) {
                smallinttext = inttext;
            }
        });
        rlhhmodesmall.setAdapter(adaptemodesmall);
        rlhhmodesmall.setNestedScrollingEnabled(false);
        // The small-model grid is filled and made visible only when the cached config has entries;
        // smallModelDataBean starts as null, so no lora fields are sent until one is picked.
        if (this.modeentity != null && modeentity.getInfo().getSmallModelData() != null && this.modeentity.getInfo().getSmallModelData().size() > 0) {
            adaptemodesmall.setDatas(modeentity.getInfo().getSmallModelData());
            rlhhmodesmallly.setVisibility(View.VISIBLE);
            smallModelDataBean = null;
        }
        return view;
    }
    /**
     * Without a stored userID, opens the login screen and stops; otherwise opens the web view with
     * the fixed help title and address.
     */
    public void openhelp() {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", "问题解答");
        intent.putExtra("url", "https://wj.qq.com/s2/11905578/f099");
        startActivity(intent);
    }

    /**
     * Adds or removes a word in the comma-separated description. Adding appends a comma and the
     * word, or sets the word alone when the box is empty. Removing finds where the word sits: with
     * s equal to a,b,c, removing b gives a,c; with b,c, removing b gives c; with just b, removing
     * it gives an empty box.
     */
    public void addtext(String text, boolean select) {
        String newStr = "";
        String s = feeaback.getText().toString();
        if (select) {//添加
            if (!TextUtils.isEmpty(s)) {
                feeaback.setText(s + "," + text);
                feeaback.setSelection(feeaback.getText().toString().length());
            } else {
                feeaback.setText(text);
                feeaback.setSelection(text.length());
            }
        } else {//删除
            // A position above 0 means the word is not at the start, so its leading comma is
            // removed with it.
            if (s.indexOf(text) > 0) {
                newStr = s.replace("," + text, "");
            } else {
                // At the start of a longer text the word is followed by a comma, so the trailing
                // comma goes too.
                if (s.length() > text.length()) {
                    newStr = s.replace(text + ",", "");
                } else {
                    newStr = s.replace(text, "");
                }
            }
            feeaback.setText(newStr);
            feeaback.setSelection(newStr.length());
        }
        // Drops focus after the programmatic edit.
        feeaback.clearFocus();
    }

    /**
     * Negative words chosen in the rlfzl grid, kept in order of selection; make appends them to
     * the fixed negative prompt.
     */
    List<String> fzllist = new ArrayList<>();

    private void addtextfzl(String text, boolean select) {
        if (select) {//添加
            fzllist.add(text);
        } else {//删除
            // remove deletes only the first matching entry.
            if (fzllist.contains(text)) {
                fzllist.remove(text);
            }
        }
        Log.d("print", this.getClass().getSimpleName() + ">>>>-----bodystr-------->" + getliststr(fzllist));
    }

    /**
     * Prefixes every item with a comma, for example a and b give ,a,b and an empty list gives an
     * empty string, so the result can be appended to the end of the fixed negative prompt
     * directly.
     */
    public String getliststr(List<String> stringList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String s : stringList) {
            stringBuffer.append("," + s);
        }
        return stringBuffer.toString();
    }

    /**
     * Value of the str argument, forwarded to the result screen as maketype.
     */
    private String maketype;

    /**
     * Reads the arguments after the view exists, because clicking textbt2 here needs the views and
     * handlers built in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        maketype = bundle.getString("str");
        boolean free = bundle.getBoolean("free");
        if (free) {
            textbt2.performClick();
        }
    }

    /**
     * Free mode: shows the loader and asks getHomeImgs for ready images for the title. When the
     * answer has code 1 and at least one image, it waits three seconds on a plain thread, then
     * opens the result screen with a random image; any other answer ends the wait with the busy
     * message.
     */
    public void makefree(String title) {
        if (loadbuffer != null) {
            loadbuffer.closedialog();
            loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
        } else {
            loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("term", "免费试用");
        jsonObject.put("title", title);
        // The join type comes from a string resource, and the term is a fixed label.
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                loadbuffer.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                // The answer can arrive after the fragment is detached; in that case nothing is
                // touched.
                if (!isAdded()) {
                    return;
                }
                Posterentity posterentity = new Gson().fromJson(s, Posterentity.class);
                System.out.println(posterentity.toString());
                if (posterentity.getCode() == 1) {
                    if (posterentity.getInfo() != null && posterentity.getInfo().size() != 0) {
                        // The three-second wait runs off the main thread; the result is posted
                        // back through handler so the dialog and the activity start happen on the
                        // thread that owns the views.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen may have been left during the wait.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        loadbuffer.closedialog();
                                        Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                        intent.putExtra("title", type);
                                        intent.putExtra("titlems", aitext);
                                        intent.putExtra("maketype", maketype);
                                        // nextInt(size) gives an index from 0 to size minus 1, so
                                        // each returned image can be chosen.
                                        intent.putExtra("imageurl", posterentity.getInfo().get(new Random().nextInt(posterentity.getInfo().size())).getUrl());
                                        startActivity(intent);
                                    }
                                });

                            }
                        }.start();
                        return;
                    }
                }
                // Any other answer ends the wait with the busy message.
                loadbuffer.closedialog();
                Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created when the fragment is constructed and bound to that thread's Looper; the poll thread
     * and the makefree thread post their work through it.
     */
    Handler handler = new Handler();
    /**
     * The current poll thread; interrupted when a final status arrives, on error and in onDestroy.
     */
    private Thread thread;

    /**
     * Submits a paid job to addHuihua3, with the style, artist, size, model, negative words and
     * optional small model in one JSON body, then reacts to the code. Code 1 starts polling, code
     * -1 shows a message or schedules a retry, and code -2 shows a message.
     */
    public void make(String title, String type, String aicxtype) {
        if (requesting) {
            return;
        }
        requesting = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "text");
        jsonObject.put("text", title);
        if (!TextUtils.isEmpty(zuojia)) {
            // For example a style of Cyberpunk style and an artist suffix X give the selfStyle
            // value of a comma, a space, Cyberpunk style, a comma and X.
            jsonObject.put("selfStyle", ", " + type + "," + zuojia);
        } else {
            jsonObject.put("selfStyle", ", " + type);
        }
        // Width and height are sent as strings taken from both sides of the hyphen.
        jsonObject.put("w", aicxtype.split("-")[0]);
        jsonObject.put("h", aicxtype.split("-")[1]);
        // The fixed negative prompt is followed by the chosen negative words, each with its own
        // leading comma from getliststr.
        jsonObject.put("negative_proompt", "cropped, blurred, mutated, error, lowres, blurry, low quality, username, signature, watermark, text, nsfw, missing limb, fused hand, missing hand, extra limbs, malformed limbs, bad hands, extra fingers, fused fingers, missing fingers, bad breasts, deformed, mutilated, morbid, bad anatomy" + getliststr(fzllist));
        jsonObject.put("model", modeser);
        // The three lora fields are sent together or not at all.
        if (smallModelDataBean != null) {
            jsonObject.put("lora_model", smallModelDataBean.getApiName());
            jsonObject.put("strength_model", smallinttext);
            jsonObject.put("lora_trigger_words", smallModelDataBean.getLora_trigger_words());
        }
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Cleared before the isAdded check, so the guard is released even when the
                // fragment is gone.
                requesting = false;
                System.out.println(e);
                if (!isAdded()) {
                    return;
                }
                // A delayed retry shows the loader, so an error closes it.
                if (loadbuffer != null) {
                    loadbuffer.closedialog();
                }
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                Imageidentity imageidentity = new Gson().fromJson(s, Imageidentity.class);
                // Cleared first for the same reason as in onError; a retry from the Timer also
                // needs it cleared to pass the guard.
                requesting = false;
                if (!isAdded()) {
                    return;
                }
                System.out.println(imageidentity.toString());
                Log.d("print", this.getClass().getSimpleName() + ">>>>-----制作-------->" + imageidentity);
                // Code 1: saves the job id, so a new onCreateView can resume it, and saves the
                // title under the id plus name. pollStopped is then reset for this job and the
                // loader is shown.
                if (imageidentity.getCode() == 1) {
                    SharedUtil.putString("aihuihuaid", imageidentity.getInfo().getOpenUid());
                    SharedUtil.putString(imageidentity.getInfo().getOpenUid() + "name", title);
                    pollStopped = false;
                    if (loadbuffer != null) {
                        loadbuffer.closedialog();
                        loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    } else {
                        loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    }
                    // queryTime lists waits in seconds, each applied after the previous check. For
                    // example 10, 20 and 30 post checks at about 10, 30 and 60 seconds, and the
                    // third is sent with lastPoll set to true.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int i = 0; i < imageidentity.getInfo().getQueryTime().size(); i++) {
                                try {
                                    Log.d("print", this.getClass().getSimpleName() + ">>>>-----查询图片----循环---->" + imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                    // pollStopped is checked both before and after the sleep. A
                                    // result that arrives during a sleep must not be followed by
                                    // another poll.
                                    if (!pollStopped) {
                                        sleep(imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                        Log.d("print", this.getClass().getSimpleName() + ">>>>-----查询图片-------->" + imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                        if (!pollStopped) {
                                            // Copied into a final local so the posted Runnable can
                                            // use the index; only the last index sets lastPoll.
                                            int finalI = i;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getimage(imageidentity.getInfo().getOpenUid(), finalI == imageidentity.getInfo().getQueryTime().size() - 1);
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();
                } else if (imageidentity.getCode() == -1) {
                    // No delay, or no info at all, means a plain refusal: close the loader and
                    // show the server message.
                    if (imageidentity.getInfo() == null || imageidentity.getInfo().getDelayTime() == 0) {
                        if (loadbuffer != null) {
                            loadbuffer.closedialog();
                        }
                        Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>----执行延时--------->" + imageidentity.getInfo().getDelayTime());
                        if (loadbuffer != null) {
                            loadbuffer.closedialog();
                            loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                        } else {
                            loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                        }
                        if (task != null) {
                            task.cancel();
                            timer.cancel();
                        }
                        // Code -1 with a positive delayTime means retry later. make is re-run once
                        // from the Timer thread after delayTime seconds, for example 30 gives
                        // 30000 ms, and any earlier pending retry and its thread are cancelled
                        // first so only one is queued.
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + imageidentity.getInfo().getDelayTime());
                                make(title, type, aicxtype);
                            }
                        };
                        // A fresh Timer is made for each retry, because a cancelled Timer cannot
                        // schedule again.
                        timer = new Timer();
                        timer.schedule(task, imageidentity.getInfo().getDelayTime() * 1000);  //延时 delayTime 秒后执行
                    }
                } else if (imageidentity.getCode() == -2) {
                    if (loadbuffer != null) {
                        loadbuffer.closedialog();
                    }
                    Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Cancels any queued retry so make is not called after the fragment is gone, and stops the
     * poll thread. A saved job is resumed when the page is created again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before interrupting, so a thread woken from its sleep finds polling stopped and
        // posts nothing more.
        pollStopped = true;
        if (thread != null) {
            thread.interrupt();
        }
        if (task != null) {
            task.cancel();
            timer.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
    }

    /**
     * Shared between the main thread and the poll thread. Set to true when a job ends, fails or
     * the fragment is destroyed, and set to false when a new job starts or a saved job resumes.
     */
    boolean pollStopped = false;

    /**
     * Handles one status check for openUid. lastPoll marks the last scheduled poll and is true for
     * a resumed job, which gets a single check.
     */
    public synchronized void getimage(String openUid, boolean lastPoll) {
        // Calls getAihuihuaResult for openUid; the status in the answer decides whether polling
        // ends.
        Log.d("print", this.getClass().getSimpleName() + ">>>>-----查询图片-------->" + openUid);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                if (!isAdded()) {
                    return;
                }
                Log.d("print", this.getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // A failed check ends the job: the loader closes, polling stops and the saved id
                // is removed, so it is not resumed.
                loadbuffer.closedialog();
                pollStopped = true;
                if (thread != null) {
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaid", null);
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                if (!isAdded()) {
                    return;
                }
                Aiimageentity aiimageentity = new Gson().fromJson(s, Aiimageentity.class);
                System.out.println(aiimageentity.toString());
                Log.d("print", this.getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimageentity);
                // A finished status ends polling. The thread is interrupted to cut its current
                // sleep short, and pollStopped keeps it from posting any further poll.
                if (aiimageentity.getInfo().getStatus().contains("finished")) {
                    pollStopped = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    // Removing the saved id means a later onCreateView will not resume a job that
                    // already finished.
                    SharedUtil.putString("aihuihuaid", null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    // The title comes from the style list on screen, with posson as in the make
                    // click.
                    if (dmmodely.getVisibility() == View.VISIBLE) {
                        intent.putExtra("title", list.get(posson).getText());
                    } else {
                        intent.putExtra("title", lists.get(posson).getText());
                    }
                    intent.putExtra("titlems", aitext);
                    intent.putExtra("maketype", maketype);
                    // An empty image address counts as rejected content: only a message is shown,
                    // there is no navigation and no local record, though the loader still closes
                    // below.
                    if (TextUtils.isEmpty(aiimageentity.getInfo().getData().getCdn())) {
                        Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The image address is stored under the job id, then passed to the result
                        // screen.
                        SharedUtil.putString(openUid, aiimageentity.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", aiimageentity.getInfo().getData().getCdn());
                        startActivity(intent);
                        //本地保存
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, simpleDateFormat.format(date), aitext, aiimageentity.getInfo().getData().getCdn(), "text");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidateentity);
                    }
                    loadbuffer.closedialog();
                    return;
                } else if (aiimageentity.getInfo().getStatus().contains("exception") || aiimageentity.getInfo().getStatus().contains("not_found") || aiimageentity.getInfo().getStatus().contains("interrupt")) {
                    pollStopped = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    SharedUtil.putString("aihuihuaid", null);
                    loadbuffer.closedialog();
                    CrashHandler.adderrorlog(getActivity(), "故障排查画宇宙报错-" + getString(R.string.app_name), openUid);
                    Toast.makeText(getActivity(), "您当前的账号使用异常（code=105），请稍后重试或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                }
                // Reached for every status except finished; on the last check this closes the
                // loader and shows the busy message, and on earlier checks an unfinished job
                // leaves the loader open for the next one.
                if (lastPoll) {
                    loadbuffer.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gives the chosen size button the selected background and state, and resets the others.
     */
    public void settype(int viewid) {
        for (int i = 0; i < rids.length; i++) {
            View view1 = view.findViewById(rids[i]);
            if (viewid == rids[i]) {
                view1.setBackgroundResource(R.drawable.shape_editbc);
                view1.setSelected(true);
            } else {
                view1.setBackgroundResource(R.drawable.shape_bltextbc);
                view1.setSelected(false);
            }
        }
    }

    /**
     * Marks only the chosen tab as selected; the mode change itself happens in the tab click
     * handlers.
     */
    public void settypetab(int viewid) {
        for (int i = 0; i < ridstype.length; i++) {
            View view1 = view.findViewById(ridstype[i]);
            view1.setSelected(viewid == ridstype[i]);
        }
    }

    /**
     * Picks one of the three phrases with equal chance; nextInt(3) gives 0, 1 or 2.
     */
    public static String getrandom() {
        String[] strings = new String[]{
                "天使女神，漂亮动漫孩，极致的美",
                "超细节的赛博朋克城市街道，高分辨率，魅力无限",
                "风采无限，酷炫的战士，正义的化身"};
        return strings[new Random().nextInt(3)];
    }

    /**
     * positions must be 0, 1 or 2, the indexes of the same three phrases.
     */
    public static String getrandom(int positions) {
        String[] strings = new String[]{
                "天使女神，漂亮动漫孩，极致的美",
                "超细节的赛博朋克城市街道，高分辨率，魅力无限",
                "风采无限，酷炫的战士，正义的化身"};
        return strings[positions];
    }

    /**
     * Loads the word groups: group 0 fills the negative-word grid, group 1 the direct-word grid
     * and group 2 the categories. On error it only prints, so the grids stay empty.
     */
    public void getYouhuaci() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        Getmtdate.getmktdate("/Apis/Aihuihua/getYouhuaci", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                Cientity cientity = new Gson().fromJson(s, Cientity.class);
                // Only code 1 fills the grids; the answer must then hold at least three groups in
                // that order.
                if (cientity.getCode() == 1) {
                    wordnameAdapter.setDatas(cientity.getInfo().get(0).getZiData());
                    wordnameAdapters.setDatas(cientity.getInfo().get(1).getZiData());
                    wordnamexialaAdapter.setDatas(cientity.getInfo().get(2).getZiData());
                }
            }
        });
    }
}
