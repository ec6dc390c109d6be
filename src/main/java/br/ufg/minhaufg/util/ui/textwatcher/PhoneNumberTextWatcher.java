/*
 * Reformats a phone number field with PhoneNumberFormatter after each edit and puts the cursor
 * back next to the same digit. beforeTextChanged records the old text and where the edit starts;
 * afterTextChanged reformats the text and moves the cursor. Once an edit inserts or removes a
 * separator, reformatting stays off until the field is emptied.
 */
package br.ufg.minhaufg.util.ui.textwatcher;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.ufg.minhaufg.util.ui.PhoneNumberFormatter;

import java.lang.ref.WeakReference;

public class PhoneNumberTextWatcher implements TextWatcher
{
    private WeakReference<EditText> editText;

    private int changeStart;

    private String previousText;

    /**
     * True only while afterTextChanged writes the formatted text, so the callbacks that write
     * triggers are ignored.
     */
    private boolean formatting = false;

    private boolean skipNextChange;

    public PhoneNumberTextWatcher(WeakReference<EditText> editText)
    {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // count is the number of characters about to be replaced, so this catches a separator
        // being deleted.
        if (!formatting && !skipNextChange) {
            if (changeHasSeparator(s, start, count)) {
                suppressNextChange();
            }
            this.changeStart = start;
            this.previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (!formatting && !skipNextChange) {
            // Here count is the number of inserted characters, which catches a separator being
            // typed or pasted.
            if (changeHasSeparator(s, start, count)) {
                suppressNextChange();
            }
        }
    }

    private boolean changeHasSeparator(CharSequence str, int start, int count)
    {
        return count > 0 && hasSeparator(str, start, count);
    }

    @Override
    synchronized public void afterTextChanged(Editable s)
    {
        if (skipNextChange) {
            // The flag clears only when the field becomes empty, so after a separator edit every
            // change stays unformatted until the text is cleared.
            skipNextChange = s.length() != 0;
            return;
        }

        if (!formatting) {
            formatting = true;

            String prevString = this.previousText;
            String newString = s.toString();
            int prevDigitCount = countDigits(prevString, prevString.length());
            int newDigitCount = countDigits(newString, newString.length());

            String formatted = PhoneNumberFormatter.format(s.toString());
            // setText fires this watcher again synchronously, but formatting is still true, so
            // those calls do nothing.
            editText.get().setText(formatted);

            int selectPosition;
            // After an insertion, the cursor goes one past the digits that preceded the edit in
            // the old text: with two such digits and "6299" formatted, indexAfterDigits gives 2
            // and the cursor lands at 3, behind the typed digit.
            if(newDigitCount > prevDigitCount) {
                int digitsBeforeCursor = countDigits(prevString, this.changeStart);
                selectPosition = indexAfterDigits(formatted, digitsBeforeCursor);
                editText.get().setSelection(selectPosition >= 0 ? selectPosition + 1 : 0);
            }
            else {
                // Otherwise the count uses the new text, and the cursor steps back over a
                // separator it would land behind, so after a deletion it sits before that
                // separator.
                int digitsBeforeCursor = countDigits(newString, this.changeStart);
                selectPosition = indexAfterDigits(formatted, digitsBeforeCursor);
                if(selectPosition > 0 && !Character.isDigit(formatted.charAt(selectPosition - 1))) {
                    selectPosition--;
                }
                editText.get().setSelection(selectPosition >= 0 ? selectPosition : 0);
            }
            formatting = false;
        }
    }

    private void suppressNextChange()
    {
        skipNextChange = true;
    }

    private boolean hasSeparator(CharSequence s, int start, int count)
    {
        for (int i = start; i < start + count; i++) {
            if (!PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private int countDigits(String str, int maxIndex)
    {
        int count = 0;
        // If maxIndex exceeds the length the result is 0, not a partial count: countDigits("12",
        // 5) returns 0.
        if(str.length() >= maxIndex) {
            for (int i = 0; i < maxIndex; i++) {
                if(Character.isDigit(str.charAt(i))) { count++; }
            }
        }
        return count;
    }

    private int indexAfterDigits(String str, int numDigits)
    {
        // Returns the index just past the numDigits-th digit: indexAfterDigits("(62) 9", 2) is 3.
        // Zero digits gives 0, and too few digits gives the string length.
        int index = 0;
        for(index = 0; index < str.length(); index++) {
            Character ch = str.charAt(index);
            if(numDigits == 0) break;
            if(Character.isDigit(ch)) {
                numDigits--;
            }
        }
        return index;
    }
}
