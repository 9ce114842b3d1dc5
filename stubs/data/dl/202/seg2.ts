segment 2 of video 202
