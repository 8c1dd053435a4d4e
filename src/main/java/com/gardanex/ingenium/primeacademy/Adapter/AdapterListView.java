/*
 * Renders each question in a list as one row: a header with its number and its answer, then a body
 * that showQuestion builds inside a LinearLayout. getView inflates or reuses the row view and then
 * calls showQuestion. showQuestion clears the layout and chooses a rendering from the question
 * map's question_type and created_at. The choices are interleaved HTML text and Base64 images in a
 * TextView, an HTML question with lettered options in one MathView, or a subjective question
 * followed by its answer. Text carrying the "Kruti Dev" marker goes through KrutidevToUnicode
 * before display.
 */
package com.gardanex.ingenium.primeacademy.Adapter;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.chrisbanes.photoview.PhotoView;
import com.gardanex.ingenium.primeacademy.Helper.KrutidevToUnicode;
import com.gardanex.ingenium.primeacademy.Helper.PicassoImageGetter;
import com.gardanex.ingenium.primeacademy.R;
import com.squareup.picasso.provider.PicassoProvider;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of question maps; row contents are rebuilt on every bind rather than cached
 * in a holder.
 */
public class AdapterListView extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Each map is read by string keys; question_type, question_answer and question_image are read
     * with toString(), so a missing key among them throws during binding.
     */
    ArrayList<Map> mapQuestions;
    Context context;

    public AdapterListView(Context context, ArrayList<Map> mapQuestions) {
        this.context = context;
        this.mapQuestions = mapQuestions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mapQuestions.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the question map; callers that need the data must index
        // mapQuestions.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row still holds the previous question's children, which showQuestion removes
        // before adding new ones.
        if (view==null)
            view = inflater.inflate(R.layout.adapter_object_single_question, null);
        LinearLayout linearLayout = view.findViewById(R.id.object_layout);
        TextView tv_question_number = view.findViewById(R.id.tv_question_number);
        TextView tv_correct_answer = view.findViewById(R.id.tv_correct_answer);

        // Strips the brackets from the answer's string form, so a list value that prints as [A, C]
        // shows as "Answer: A, C".
        tv_correct_answer.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[","").replaceAll("]",""));
        // Numbering is 1-based: position 0 shows "Question 1. ".
        tv_question_number.setText("Question " + (i+1)+ ". ");

        showQuestion(linearLayout, i);
        return view;
    }

    /**
     * Rebuilds the body of question i inside layout, adding the question text, an optional image
     * and sometimes a separate answer view, in display order.
     */
    public void showQuestion(LinearLayout layout, int i){

        // Needed because getView reuses row views; without it, children from earlier questions
        // would pile up in the same row.
        layout.removeAllViews();
        // The XML is parsed only to get an AttributeSet for the MathView constructors below; the
        // parser is closed at the end of this method.
        XmlResourceParser parser = context.getResources().getXml(R.xml.searchable);
        AttributeSet as = Xml.asAttributeSet(parser);
        // This one LayoutParams object is shared by every child added below, so each later
        // setMargins call changes the margins of all views that use it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);

        String question_type = mapQuestions.get(i).get("question_type").toString();
        if (question_type.equals("single") || question_type.equals("multiple")){


            ArrayList<Map> optionArray = (ArrayList<Map>)mapQuestions.get(i).get("option_array");
            String created_at = (String) mapQuestions.get(i).get("created_at");
            // A null or empty created_at selects the interleaved text-and-image rendering; any
            // other value renders the question as HTML with lettered options.
            if (TextUtils.isEmpty(created_at)) {

                TextView textView = new TextView(context);
                lp.setMargins(0,40,0,0);
                textView.setLayoutParams(lp);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(18);
                textView.setTextColor(ContextCompat.getColor(context, R.color.black));

                ArrayList<String> question_text_array = (ArrayList<String>) mapQuestions.get(i).get("question_text_array");

                // even entries are HTML text, odd entries are Base64-encoded inline images
                List<String> stringArrayList = new ArrayList<>();
                List<Bitmap> bitmapArrayList = new ArrayList<>();
                // Splits the alternating array by parity: for three entries, indexes 0 and 2 go to
                // stringArrayList and index 1 goes to bitmapArrayList.
                for (int k = 0; k < question_text_array.size(); k++) {
                    int mod = k % 2;
                    if (mod == 0) {
                        String text = question_text_array.get(k);
                        text.split("<img");
                        stringArrayList.add(text);
                    } else {
                        // Only the part before the first double quote is Base64-decoded, which
                        // drops any trailing attribute text. BitmapFactory returns null when the
                        // bytes are not an image.
                        byte[] decodedString = Base64.decode(question_text_array.get(k).split("\"")[0], Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        bitmapArrayList.add(decodedByte);
                    }
                }

                // Separate counters index the two lists while k walks the combined array. With
                // three entries, k=0 uses text 0, k=1 uses image 0 and k=2 uses text 1.
                int imageCounter = 0;
                int headingCounter = 0;

                for (int k = 0; k < question_text_array.size(); k++) {

                    int mod = k % 2;
                    if (mod == 0) {
                        String text;
                        // The question number is prefixed only before the first text chunk.
                        if (headingCounter == 0) {
                            textView.append((i + 1) + ".  ");
                        }
                        text = stringArrayList.get(headingCounter);

                        // Chunks with embedded img tags need an ImageGetter so the referenced
                        // images are fetched into the TextView. The fromHtml overload that takes
                        // flags exists only from API 24 (N).
                        if (text.contains("<img")){
                            PicassoImageGetter picassoImageGetter = new PicassoImageGetter(textView);
                            Spannable htmlSpan;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                htmlSpan = (Spannable) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, picassoImageGetter, null);
                            } else {
                                htmlSpan = (Spannable) Html.fromHtml(text, picassoImageGetter, null);
                            }
                            textView.append(htmlSpan);
                        }
                        else {
                            textView.append(Html.fromHtml(text));
                        }
                        headingCounter++;
                    } else {
                        // The bitmap is shown by attaching an ImageSpan over the range [0,1) of a
                        // one-space placeholder.
                        ImageSpan imageSpan = new ImageSpan(bitmapArrayList.get(imageCounter));
                        SpannableStringBuilder headingBuilder = new SpannableStringBuilder();
                        headingBuilder.append(" ");
                        int startPosition = headingBuilder.toString().length();
                        headingBuilder.setSpan(imageSpan, startPosition - 1, startPosition, 0);
                        imageCounter++;
                        textView.append(headingBuilder);
                    }
                }
                layout.addView(textView);

                // A non-empty value is loaded by Picasso as an image source into a zoomable
                // PhotoView placed below the text.
                String questionImage = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(questionImage)) {
                    PhotoView images = new PhotoView(context);
                    PicassoProvider.get().load(questionImage).into(images);
                    layout.addView(images);
                }


                MathView text = new MathView(context, as);
                text.setHorizontalScrollBarEnabled(true);
                text.setHorizontalFadingEdgeEnabled(true);
                text.setClickable(true);
                text.setEnabled(true);
                text.setVerticalScrollBarEnabled(true);
                text.setEngine(1);
                lp.setMargins(0,40,0,0);
                text.setLayoutParams(lp);
                text.setPadding(0,20,0,0);

                // When the answer carries the Kruti Dev marker, it is flattened from HTML to plain
                // text before conversion, so any markup in it is lost.
                String answer = mapQuestions.get(i).get("question_answer").toString().replace("[","").replaceAll("]","");
                if (answer.contains("Kruti Dev")){
                    String updatedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer)));
                    text.setText("Answer: " + updatedText);
                }
                else {
                    text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[","").replaceAll("]",""));
                }
                layout.addView(text);
            }

            else{

                // The question, its image and all its options are joined into one HTML string that
                // a single MathView renders.
                MathView questionText = new MathView(context, as);
                questionText.getSettings().setLoadsImagesAutomatically(true);
                lp.setMargins(0,40,0,0);
                questionText.setLayoutParams(lp);
                questionText.setEngine(1);
                ArrayList<String> questionTextArray = new ArrayList<>();
                String question = (String) mapQuestions.get(i).get("question_text");
                ArrayList<String> options_array = (ArrayList<String>)mapQuestions.get(i).get("option_array");
                StringBuilder stringBuilder = new StringBuilder();
                if (question.contains("Kruti Dev")){
                    String updatedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question)));
                    stringBuilder.append(updatedText);
                }
                else {
                    stringBuilder.append(question);

                }

                String questionImage = mapQuestions.get(i).get("question_image").toString();
                if (!TextUtils.isEmpty(questionImage)) {
                    // The image goes in as an inline img tag limited to the view's width by
                    // max-width: 100%.
                    stringBuilder.append("<br /><html><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + questionImage + "\" /></body></html>");
                }

                // Here optionArray is a list of maps, each with a "text" entry and an optional
                // "image" entry.
                for (int j = 0; j < optionArray.size(); ++j) {

                    String capital;
                    // Letters come from char codes: j=0 gives 65 ('A') and j=2 gives 67 ('C'); an
                    // index outside the tested range falls back to "A".
                    if (j >= 0 && j < 27){
                        capital = String.valueOf((char)(j + 65));
                    }else{
                        capital = "A";
                    }

                    Map optionsMap = optionArray.get(j);
                    String option = (String)optionsMap.get("text");

                    // Each option is preceded by two line breaks and indented with three
                    // non-breaking spaces before its bold letter.
                    stringBuilder.append("<br />");
                    if (option.contains("Kruti Dev")){
                        String updatedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(option)));
                        stringBuilder.append("<br />");
                        stringBuilder.append("<B>&nbsp&nbsp&nbsp" + capital + ". </B>" + updatedText);
                    }
                    else {
                        stringBuilder.append("<br />");
                        stringBuilder.append("<B>&nbsp&nbsp&nbsp" +  capital + ". </B>" + option);
                    }

                    String option_image = (String) optionsMap.get("image");
                    if (!TextUtils.isEmpty(option_image)){
                        stringBuilder.append("<br /><html><head></head><body><style>img{display: inline; height: auto; max-width: 100%;}</style><img src=\"" + option_image + "\" alt=\"My emotion\"/></body></html>");
                    }
                }
                stringBuilder.append("<br />");
                questionText.setText(stringBuilder.toString());

                layout.addView(questionText);
            }
        }
        else if (question_type.equals("subjective")){
            MathView questionText = new MathView(context, as);
            questionText.setHorizontalScrollBarEnabled(true);
            questionText.setHorizontalFadingEdgeEnabled(true);
            questionText.setClickable(true);
            questionText.setEnabled(true);
            questionText.setVerticalScrollBarEnabled(true);
            questionText.setEngine(1);
            lp.setMargins(0,40,0,0);
            questionText.setLayoutParams(lp);
            String question = (String)mapQuestions.get(i).get("question_text");
            if (question.contains("Kruti Dev")){
                String updatedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(question)));
                questionText.setText((i +1) + ". " + updatedText);
            }
            else {
                questionText.setText((i +1) + ". " + mapQuestions.get(i).get("question_text"));
            }
            layout.addView(questionText);

            String questionImage = mapQuestions.get(i).get("question_image").toString();
            if (!TextUtils.isEmpty(questionImage)) {
                PhotoView images =  new PhotoView(context);
                PicassoProvider.get().load(questionImage).into(images);
                layout.addView(images);
            }

            MathView text = new MathView(context, as);
            text.setHorizontalScrollBarEnabled(true);
            text.setHorizontalFadingEdgeEnabled(true);
            text.setClickable(true);
            text.setEnabled(true);
            text.setVerticalScrollBarEnabled(true);
            text.setEngine(1);
            lp.setMargins(0,40,0,0);
            text.setLayoutParams(lp);

            String answer = mapQuestions.get(i).get("question_answer").toString().replace("[","").replaceAll("]","");
            if (answer.contains("Kruti Dev")){
                String updatedText = KrutidevToUnicode.convertToUnicode(String.valueOf(Html.fromHtml(answer)));
                text.setText("Answer: " + updatedText);
            }
            else {
                text.setText("Answer: " + mapQuestions.get(i).get("question_answer").toString().replace("[","").replaceAll("]",""));
            }
            layout.addView(text);

        }
        // Closes the parser opened at the top of the method; every branch of the if/else chain
        // reaches this line because the method has no early return.
        parser.close();
    }
}
