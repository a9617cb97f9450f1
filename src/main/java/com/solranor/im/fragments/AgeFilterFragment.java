/*
 * Collects a gender value, a status value and an age span and reports them to a
 * FilterChangeListener. configure must run first, because createContentView reads the stored
 * values and the AgeRange that configure builds. The right toolbar button reports the current
 * choice with save true and closes the screen. The confirm dialog reports default values with save
 * false.
 */
package com.solranor.im.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.SingleSelectGroup;
import com.solranor.im.components.TwoSeekBar;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class AgeFilterFragment extends BaseToolbarFragment {
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 40;

    private SingleSelectGroup genderGroup;
    private SingleSelectGroup statusGroup;
    private TwoSeekBar ageBar;

    /**
     * Both start at -1, the first entry of their value lists.
     */
    private int selectedGender = -1;
    private int selectedStatus = -1;
    private AgeRange ageRange;
    private FilterChangeListener listener;

    /**
     * Position i is the child index in the matching group: createContentView selects by indexOf
     * and onRightButtonClick maps back with get. The list order must therefore match the order of
     * the group's children.
     */
    private List<Integer> genderValues=new ArrayList<>();
    private List<Integer> statusValues=new ArrayList<>();

    public AgeFilterFragment(){
        genderValues.add(-1);
        genderValues.add(1);
        genderValues.add(0);
        statusValues.add(-1);
        statusValues.add(1);
        statusValues.add(0);
        statusValues.add(2);
        statusValues.add(3);
    }

    public static interface FilterChangeListener{
        public void onFilterChanged(int gender,int status,int minAge,int maxAge,boolean save);
    }

    /**
     * Holds the starting thumb values. Its setters return this so configure can chain them, and
     * equals compares both bounds.
     */
    public class AgeRange {
        private int minAge;
        private int maxAge;

        public AgeRange setMinAge(int minAge) {
            this.minAge = minAge;
            return this;
        }

        public AgeRange setMaxAge(int maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        public boolean equals(Object obj){
            if(!(obj instanceof AgeRange)){
                return false;
            }
            AgeRange other=(AgeRange) obj;
            return this.minAge==other.minAge && this.maxAge==other.maxAge;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showRightButton();
        setRightIcon(R.drawable.N);
        View root=inflater.inflate(R.layout.P1, container, false);
        genderGroup = root.findViewById(R.id.U8);
        statusGroup = root.findViewById(R.id.V8);
        ageBar = root.findViewById(R.id.ba);
        // A stored value missing from the list gives indexOf -1, which is passed on unchanged.
        genderGroup.selectChildAt(genderValues.indexOf(selectedGender),null);
        statusGroup.selectChildAt(statusValues.indexOf(selectedStatus),null);
        ageBar.setBarDrawable(R.drawable.Ch);
        ageBar.setCenterColor(Color.parseColor("#c6ceee"));
        // A min of 40 or more with a max above 40 reads " 40+". A min under 18 with a max of at
        // most 18 reads " 0 - 18". A span inside the bounds shows one number or a range. Otherwise
        // an end outside the bounds shows as 0 or 40+, so min 20 with max 41 reads " 20 - 40+".
        ageBar.setValueChangeListener((min, max)->{
            if(min>=MAX_AGE && max > MAX_AGE){
                ((VerticalTextView)root.findViewById(R.id.dc)).setText(" 40+");
            }else if(min<MIN_AGE && max <= MIN_AGE){
                ((VerticalTextView)root.findViewById(R.id.dc)).setText(" 0 - 18");
            }else if(max<=MAX_AGE && min>=MIN_AGE){
                if(min==max){
                    ((VerticalTextView)root.findViewById(R.id.dc)).setText(" "+min);
                }else{
                    ((VerticalTextView)root.findViewById(R.id.dc)).setText(" "+min+" - "+max);
                }
            }else {
                ((VerticalTextView) root.findViewById(R.id.dc)).setText(" " + ((min < MIN_AGE) ? 0 : min) + " - " + ((max > MAX_AGE) ? "40+" : max));
            }
        });
        ageBar.setBarDrawableRotate(90);
        ageBar.setBounds(MIN_AGE,MAX_AGE);
        ageBar.setValues(ageRange.minAge, ageRange.maxAge);
        root.findViewById(R.id.l1).setOnClickListener((v)->showConfirmDialog(v));
        return root;
    }

    @Override
    protected void closeScreen() {
        finish();
    }

    @Override
    protected void onRightButtonClick() {
        if (listener != null) {
            int gender = genderGroup.getSelectedChildIndex();
            int status = statusGroup.getSelectedChildIndex();
            // A min below 18 becomes -1 and a min above 40 becomes 40. A max above 40 becomes -1
            // and a max below 18 becomes 18. For example, thumbs at 18 and 41 report 18 and -1.
            listener.onFilterChanged(genderValues.get(gender), statusValues.get(status),
                    ageBar.getMinValue()<MIN_AGE ? -1 : (ageBar.getMinValue()> MAX_AGE ? MAX_AGE : ageBar.getMinValue()),
                    ageBar.getMaxValue()>=MIN_AGE ? (ageBar.getMaxValue()>MAX_AGE ? -1 : ageBar.getMaxValue()) : MIN_AGE,
                    true);
            // Without a listener the button neither reports nor closes.
            finish();
        }
    }

    private void showConfirmDialog(View v) {
        new ConfirmDialogFragment()
                .setNegativeVisible(true)
                .setPositiveText(R.string.P2)
                .setNegativeText(R.string.n2)
                .setTitleRes(R.string.ig)
                .setPositiveHighlighted(true)
                .setResultListener((which)->{
                    // Result 0 reports the stored gender, status -1 and the span 18 to 40 with
                    // save false, then closes. Any other result keeps the screen open.
                    if (which == 0) {
                        if (listener != null) {
                            listener.onFilterChanged(selectedGender, -1,MIN_AGE,MAX_AGE,false);
                        }
                        finish();
                    }
                })
                .showOnTopActivity();
    }

    public void configure(int gender,int status,int minAge,int maxAge,FilterChangeListener listener){
        selectedGender=gender;
        selectedStatus=status;
        this.listener=listener;
        // A max of -1 is stored as 41, just above the bar's upper bound, so the bar and label
        // start in the 40+ case.
        ageRange=new AgeRange().setMinAge(minAge).setMaxAge(maxAge==-1 ? MAX_AGE+1 : maxAge);
    }
}
