/*
 * Shows a two-column grid of folder and file entries in two titled sections, along with a bottom
 * sheet, a floating action menu and a create-folder dialog. onCreate builds the document picker
 * and the two mini action buttons, then calls init, which binds the views, gets the sheet
 * behaviour and fills the grid from a locally built list. Tapping a grid item toggles the bottom
 * sheet, and any touch outside an expanded sheet collapses it. The menu's mini buttons are added
 * when it opens and removed when it closes. Uploading needs storage read permission before the
 * picker is shown.
 */
package com.gardanex.ingenium.primeacademy.Activity.Admin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codekidlabs.storagechooser.StorageChooser;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardanex.ingenium.primeacademy.Activity.Backend.RetroClient;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.Activity.Model.ResponseStudentsCorner;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterStudentsCorner;
import com.gardanex.ingenium.primeacademy.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.primeacademy.Helper.EditTextCustomClass;
import com.gardanex.ingenium.primeacademy.Helper.Utility;
import com.gardanex.ingenium.primeacademy.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are shared between setup and callbacks: views bound in init, the sheet behaviour read on
 * every touch, and the picker built once in onCreate and reused on each upload.
 */
public class ActivityStudyBin extends BaseActivity implements View.OnClickListener {
    ProgressBar progress_bar_fields;
    LinearLayout ll_recent;
    RecyclerView rv_recent;
    RecyclerView rv_students_corner;
    AdapterStudentsCornerRecent adapterStudentsCornerRecent;
    AdapterStudentsCorner adapterStudentsCorner;
    /**
     * Read from the "Mydata" preferences in init and again in createFolder, and sent as the only
     * request argument in getStudentsCornerItems.
     */
    String client_user_id;
    NestedScrollView nsv;
    /**
     * Holds the latest create-folder dialog so its close icon can dismiss it; each createFolder
     * call replaces it.
     */
    AlertDialog alert;
    FloatingActionMenu floatingActionMenu;
    /**
     * Built in code rather than the layout, so they are on screen only while
     * floatingButtonClickAction has them added to the menu.
     */
    FloatingActionButton fabCreateFolder, fabUploadFile;
    private LinearLayout bottom_sheet;
    /**
     * Stays null until init runs; dispatchTouchEvent and openBottomSheet both read it, so init
     * must run before touches arrive.
     */
    private BottomSheetBehavior sheetBehavior;
    StorageChooser chooser;

    /**
     * Uses findViewById throughout, so it has to run after setContentView, which is why onCreate
     * calls it last.
     */
    public void init(){
        ((TextView)findViewById(R.id.tv_title)).setText(getActivity("students_corner"));
        client_user_id = getSharedPreferences("Mydata", MODE_PRIVATE).getString("client_user_id", "client_user_id");

        rv_recent = findViewById(R.id.rv_recent);
        rv_students_corner = findViewById(R.id.rv_students_corner);
        // Turning off nested scrolling makes the grid move with the enclosing NestedScrollView
        // instead of scrolling on its own.
        rv_students_corner.setNestedScrollingEnabled(false);
        ll_recent = findViewById(R.id.ll_recent);
        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        nsv = findViewById(R.id.nsv);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // get the bottom sheet view
        bottom_sheet = findViewById(R.id.bottom_sheet);

        // init the bottom sheet behavior
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Fills the grid with locally generated entries rather than server data.
        createSectionsRecyclerView();

    }

    /**
     * Only ACTION_DOWN is checked. If the sheet is expanded and the press falls outside its
     * on-screen rectangle, the sheet collapses. The event is always passed to super as well, so
     * the touched view still gets it. Raw coordinates are used because getGlobalVisibleRect
     * returns screen coordinates too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return super.dispatchTouchEvent(event);


        if(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottom_sheet.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Hides the keyboard first, then toggles the sheet. Any state other than expanded (collapsed,
     * dragging, settling) leads to expanded, and expanded leads to collapsed.
     */
    public void openBottomSheet(String folder_id){
        Utility.hideKeyboard(this);
        if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stuy_bin);
        // A single-selection picker limited to document types, with custom paths and a memory bar;
        // its select listener is set later in uploadFile.
        chooser = new StorageChooser.Builder()
                .disableMultiSelect()
                .allowCustomPath(true)
                .setType(StorageChooser.FILE_PICKER)
                .filter(StorageChooser.FileType.DOCS)
                .withActivity(ActivityStudyBin.this)
                .withFragmentManager(getFragmentManager())
                .withMemoryBar(true)
                .build();
        floatingActionMenu = findViewById(R.id.menu);
        // The menu button goes through floatingButtonClickAction so the mini buttons are added or
        // removed together with the open or close.
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingButtonClickAction();
            }
        });

        // Given the application context and never placed in the layout, so they exist only as
        // objects until the menu adds them.
        fabCreateFolder = new FloatingActionButton(getApplicationContext());
        fabCreateFolder.setImageDrawable(getResources().getDrawable(R.drawable.ic_person_add_black_24dp));
        setFABAttributes(fabCreateFolder, "Create Folder");
        fabCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mini buttons are only visible while the menu is open, so the following call
                // takes the close branch and removes them.
                createFolder();
                floatingButtonClickAction();
            }
        });

        fabUploadFile = new FloatingActionButton(getApplicationContext());
        fabUploadFile.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_add_black_24dp));
        setFABAttributes(fabUploadFile, "Upload File");
        fabUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
                floatingButtonClickAction();
            }
        });

        init();
    }

    /**
     * Reuses the post-writing card as a dialog: the SMS row and profile image are hidden and the
     * labels renamed to folder wording. The Create action is shown only while the name field holds
     * non-blank text.
     */
    public void createFolder(){
        alert = new AlertDialog.Builder(this).create();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View inflate = LayoutInflater.from(this).inflate(R.layout.card_view_write_a_post, linearLayout, false);
        linearLayout.addView(inflate);
        SharedPreferences sh =
                getSharedPreferences("Mydata", MODE_PRIVATE);
        final String role_role_id = sh.getString("role_role_id", "role_role_id");
        client_user_id = sh.getString("client_user_id", "client_user_id");

        LinearLayout ll_sms = inflate.findViewById(R.id.ll_sms);
        FrameLayout fl_profile_image = inflate.findViewById(R.id.fl_profile_image);
        ll_sms.setVisibility(View.GONE);
        fl_profile_image.setVisibility(View.GONE);
        final EditTextCustomClass et_your_post = inflate.findViewById(R.id.et_your_post);
        et_your_post.setHint("Folder name");
        final TextView tv_et_your_post_hint = inflate.findViewById(R.id.tv_et_your_post_hint);
        tv_et_your_post_hint.setText("Folder name");
        final TextView tv_create_post = inflate.findViewById(R.id.tv_create_post);
        tv_create_post.setText("Create Folder");
        final TextView tv_send_notice = inflate.findViewById(R.id.tv_send_notice);
        tv_send_notice.setText("Create");

        tv_send_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final ImageView iv_close = inflate.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        setEditTextHintAspects(et_your_post, "Folder name", tv_et_your_post_hint);

        et_your_post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace alone, such as "   ", gives length 0 and hides the
                // Create action.
                if (s.toString().trim().length() > 0) {
                    tv_send_notice.setVisibility(View.VISIBLE);
                } else {
                    tv_send_notice.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alert.setView(linearLayout);
        alert.show();
    }
    public void uploadFile(){
        // Without permission, request code 123 is sent and the picker is not opened on this call,
        // so it appears only on a later tap once access is granted.
        if (ContextCompat.checkSelfPermission(ActivityStudyBin.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityStudyBin.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        } else {
            chooser.show();
            // The listener is attached after show but before any selection can happen. Picking a
            // path shows a toast with just the file name, for example "notes.pdf" from
            // "/storage/emulated/0/notes.pdf".
            chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                @Override
                public void onSelect(String path) {
                    File file = new File(path);
                    Toast.makeText(getApplicationContext(), file.getName(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Makes the label TextView act as a floating label. On focus the label appears, the hint is
     * cleared, and the label turns red if the field has an error or the accent colour otherwise.
     * On blur the label turns red or grey, is made INVISIBLE (keeping its space) only when the
     * text is empty, and the hint text returns.
     */
    @Override
    public void setEditTextHintAspects(final EditTextCustomClass editText, final String hintText, final TextView tv_et_your_post_hint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        tv_et_your_post_hint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tv_et_your_post_hint.setTextColor(getAccentColor());
                    }
                    tv_et_your_post_hint.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        tv_et_your_post_hint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tv_et_your_post_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if (TextUtils.isEmpty(editText.getText())) {
                        tv_et_your_post_hint.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hintText);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Toggles the menu. Opening adds both mini buttons and sets padding of 10, 20, 10, 10 dp;
     * closing removes all buttons and restores 20, 20, 16, 12 dp. Because buttons are added only
     * on open and removed on close, alternating calls never add them twice.
     */
    public void floatingButtonClickAction(){
        // Padding is converted from dp to pixels as dp × density + 0.5, then truncated. At density
        // 2.0, 10 dp gives 20.5, which becomes 20 px.
        final float scale = getResources().getDisplayMetrics().density;
        if(floatingActionMenu.isOpened() == false) {
            floatingActionMenu.addMenuButton(fabCreateFolder);
            floatingActionMenu.addMenuButton(fabUploadFile);
            floatingActionMenu.setPadding((int)(10 * scale + 0.5f), (int)(20 * scale + 0.5f),
                    (int)(10 * scale + 0.5f), (int)(10 * scale + 0.5f));
            floatingActionMenu.open(true);
        } else {
            floatingActionMenu.removeAllMenuButtons();

            floatingActionMenu.setPadding((int)(20 * scale + 0.5f), (int)(20 * scale + 0.5f),
                    (int)(16 * scale + 0.5f), (int)(12 * scale + 0.5f));
            floatingActionMenu.close(true);
        }

    }
    /**
     * Makes the button mini-sized with white fill in the normal, pressed and ripple states, so
     * only the shadow colour and icon set it apart.
     */
    public void setFABAttributes(FloatingActionButton floatingActionButton, String title){
        floatingActionButton.setLabelText(title);
        floatingActionButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        floatingActionButton.setColorPressed(getResources().getColor(R.color.white));
        floatingActionButton.setColorNormal(getResources().getColor(R.color.white));
        floatingActionButton.setColorRipple(getResources().getColor(R.color.white));
        floatingActionButton.setShadowColor(getResources().getColor(R.color.fab_button_color));
    }
    /**
     * Asks the server for the corner items of client_user_id. Views are filled only when success
     * is 1: the progress bar hides and the scroll view appears.
     */
    public void getStudentsCornerItems(){
        new RetroClient().getApiService(ActivityStudyBin.this).getPaperCategory(client_user_id).enqueue(new Callback<ResponseStudentsCorner>() {
            @Override
            public void onResponse(Call<ResponseStudentsCorner> call, Response<ResponseStudentsCorner> response) {
                if (response.body().getSuccess() == 1) {
                    progress_bar_fields.setVisibility(View.GONE);
                    nsv.setVisibility(View.VISIBLE);

                    ArrayList<Map> recent_array_list = response.body().getRecent();
                    // An empty recent list hides the whole recent block. A non-empty one gets a
                    // horizontal row.
                    if(recent_array_list.size() != 0) {
                        adapterStudentsCornerRecent = new AdapterStudentsCornerRecent(getApplicationContext(), recent_array_list, "student_corner_recent");
                        rv_recent.setAdapter(adapterStudentsCornerRecent);
                        rv_recent.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                    } else {
                        ll_recent.setVisibility(View.GONE);
                    }
                    ArrayList<Map> result_array_list = response.body().getResult();
                    adapterStudentsCorner = new AdapterStudentsCorner(getApplicationContext(), result_array_list);
                    rv_students_corner.setAdapter(adapterStudentsCorner);
                    rv_students_corner.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

                }
            }

            @Override
            public void onFailure(Call<ResponseStudentsCorner> call, Throwable t) {

            }
        });
    }
    /**
     * Caches the three views of an item layout. The name text goes into the view with id
     * tv_total_marks.
     */
    class MyItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvItem;
        private final ImageView iv_file_folder_icon;
        private final LinearLayout ll_object_layout;
        public MyItemViewHolder(View view) {
            super(view);
            tvItem = view.findViewById(R.id.tv_total_marks);
            iv_file_folder_icon = view.findViewById(R.id.iv_file_folder_icon);
            ll_object_layout = view.findViewById(R.id.ll_object_layout);

        }

    }

    /**
     * One grid section: a header showing header_title, followed by one item per map in
     * mapArrayList, read by the keys "folder_name" and "folder_id".
     */
    class MySection extends Section {
        String header_title;
        ArrayList<Map> mapArrayList;

        public MySection(String header_title, ArrayList<Map> mapArrayList) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.adapter_object_file_folder)
                    .headerResourceId(R.layout.adapter_object_header)
                    .build());

            this.header_title = header_title;
            this.mapArrayList = mapArrayList;

        }


        @Override
        public int getContentItemsTotal() {
            return mapArrayList.size(); // number of items of this section
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // return a custom instance of ViewHolder for the items of this section
            return new MyItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because getItemViewHolder returns only MyItemViewHolder for this
            // section.
            MyItemViewHolder itemHolder = (MyItemViewHolder) holder;

            // Cast to String because the maps are raw types; createSectionsRecyclerView stores
            // String values under this key.
            itemHolder.tvItem.setText((String) mapArrayList.get(position).get("folder_name"));
            // Odd positions (1, 3, 5, ...) show the PDF icon, even positions the folder icon.
            if(position % 2 != 0) {
                itemHolder.iv_file_folder_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
            } else {
                itemHolder.iv_file_folder_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_folder));
            }
            // position is the index inside this section, captured at bind time, so the click
            // passes that entry's folder_id to openBottomSheet.
            itemHolder.ll_object_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheet((String) mapArrayList.get(position).get("folder_id"));
                }
            });

        }


        /**
         * The title is set once when the header view is created. After that no binding is needed,
         * so the library's EmptyViewHolder is enough.
         */
        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            ((TextView)view.findViewById(R.id.tv_title)).setText(header_title);
            return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
        }


    }
    /**
     * Builds 11 maps for i = 0..10. Even i gets a long name such as "Folder 4 Physics chapter
     * notes", odd i a short one such as "Folder 3", and each gets id "id_" + i.
     */
    public void createSectionsRecyclerView(){
        final SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

        ArrayList<Map> mapArrayList = new ArrayList<Map>();
        for(int i=0; i<=10; i++){
            Map<String,String> map  = new HashMap<String,String>();
            if (i%2==0){
                map.put("folder_name","Folder "+i + " Physics chapter notes");
            } else {
                map.put("folder_name","Folder "+i);
            }
            map.put("folder_id", "id_" + i);
            mapArrayList.add(map);
        }

        // Both sections share the same list, so the adapter has 24 positions: a header at 0, items
        // at 1 to 11, a header at 12 and items at 13 to 23.
        sectionAdapter.addSection(new ActivityStudyBin.MySection("Folders(23)", mapArrayList));
        sectionAdapter.addSection(new ActivityStudyBin.MySection("Files(12)", mapArrayList));

        final RecyclerView recyclerView = findViewById(R.id.rv_students_corner);
        // Two columns. With 11 items, the eleventh fills only half a row, and the next header,
        // which needs both columns, starts a new row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // headers span the full row, items take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sectionAdapter);
    }
}
