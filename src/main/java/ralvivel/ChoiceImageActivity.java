/*
 * Both fragments sit in the same container, and only one is visible at a time. onCreate adds them
 * with the grid hidden, showPictures hides the folder list and shows the grid, and handleBack
 * reverses that or closes the screen. getSelectedPaths and getMaxNumber expose the opened folder's
 * path list and the pick limit. Tapping the number text ends the screen with whatever the grid
 * reports.
 */
package ralvivel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.my.myapplication.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.FolderListFragment;
import app.ui.ImageChoiceFragment;
import utils.StatusBarHelper;

/**
 * Picks up to "showNumber" images of the device: the folder list first, then one folder's grid.
 * The number text sends the picked paths back as result 2, extra "imagePath".
 */
public class ChoiceImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    TextView numberText;
    FolderListFragment folderFragment;
    ImageChoiceFragment imageFragment;
    private List<String> selectedPaths;
    /**
     * This is 1 when the caller passes no showNumber extra.
     */
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_image);
        toolbar = (Toolbar) findViewById(R.id.choice_image_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        StatusBarHelper.apply(this);
        toolbar.setNavigationOnClickListener(new ChoiceImageClickListener(this));
        numberText = (TextView) findViewById(R.id.choice_image_number);
        numberText.setOnClickListener(this);
        maxNumber = getIntent().getIntExtra("showNumber", 1);
        folderFragment = new FolderListFragment();
        imageFragment = new ImageChoiceFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.choice_image_container, folderFragment)
                .add(R.id.choice_image_container, imageFragment)
                .hide(imageFragment)
                .commit();
    }

    public List<String> getSelectedPaths() {
        // Returns the list last passed to showPictures, or null before any folder has been opened.
        return selectedPaths;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    /** Shows the grid of one folder's images. */
    public void showPictures(List<String> paths) {
        selectedPaths = paths;
        // The flag is false whenever a folder is shown and true after handleBack leaves one.
        imageFragment.setSelectionCleared(false);
        getSupportFragmentManager().beginTransaction().hide(folderFragment).show(imageFragment).commit();
    }

    public void setNumberText(String text) {
        numberText.setText(text);
    }

    /** From a folder's grid back to the folder list, dropping its picks; from the list, close. */
    void handleBack() {
        if (imageFragment.isHidden()) {
            finish();
        } else {
            imageFragment.setSelectionCleared(true);
            // The counter text is reset to zero picks to match the dropped selection.
            setNumberText("已选0张");
            getSupportFragmentManager().beginTransaction().hide(imageFragment).show(folderFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // The paths are copied into a new ArrayList because the Intent extra needs that type. A
        // null image list gives an empty list, never a null extra.
        ArrayList<String> paths = new ArrayList<>();
        if (imageFragment.getImages() != null) {
            paths.addAll(imageFragment.getImages());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("imagePath", paths);
        // Result code 2 is the value ComplaintDetailActivity's onActivityResult checks for picked
        // pictures.
        setResult(2, data);
        finish();
    }
}
