/*
 * Decrypts packed strings with AESUtils under a key that the constructor replaces with the Base64
 * encoding of its initial bytes. dePackWithBase64 also Base64-decodes the decrypted text and
 * returns null when that text is empty or is not valid Base64.
 */
package com.ta.utdid2.device;

import com.ta.utdid2.android.utils.AESUtils;
import com.ta.utdid2.android.utils.Base64;
import com.ta.utdid2.android.utils.StringUtils;

public class UTUtdidHelper2{

    private String encodedKey = "REPLACE_WITH_AES_KEY";

    public UTUtdidHelper2(){
        // Encoding must happen here, before any dePack call, since both decrypt methods pass the
        // encoded form as the key.
        encodedKey = Base64.encodeToString(encodedKey.getBytes(), 0);
    }

    
    public String dePack(String data){
        return AESUtils.decrypt(encodedKey, data);
    }
    
    public String dePackWithBase64(String data){
        String decryptedUtdid = AESUtils.decrypt(encodedKey, data);
        if(StringUtils.isEmpty(decryptedUtdid)){
            return null;
        }else{
            byte[] tmp = null;
            try{
                tmp = Base64.decode(decryptedUtdid, 0);
            }catch(IllegalArgumentException e){
                return null;
            }
            return (new String(tmp));
        }
    }
}
